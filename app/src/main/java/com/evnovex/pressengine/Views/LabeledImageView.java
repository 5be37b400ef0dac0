package com.evnovex.pressengine.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * An image button whose placeholder art has no word: it writes its content description under the
 * image, so the word follows what the code sets for accessibility (for example "Play video" and
 * "Pause video").
 */
public class LabeledImageView extends AppCompatImageView {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageView(Context context) {
        this(context, null);
    }

    public LabeledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // A 10 sp text size that follows the user's font scale. At a scaledDensity of 3 it is 30
        // px.
        labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setColor(0xFFFFFFFF);
        // White letters with a dark edge read on the light and the dark bars alike.
        outlinePaint.set(labelPaint);
        outlinePaint.setColor(0xFF000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke, which is 6 px at density 2. It is centred on the glyph edge, so half of
        // it lies outside the letters.
        outlinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        if (!TextUtils.isEmpty(label)) {
            // The baseline is raised by the descent, so letters that drop below it stay inside the
            // view.
            float y = getHeight() - outlinePaint.descent();
            // The outline is drawn first and the white fill on top, so only the edge shows dark.
            canvas.drawText(label.toString(), getWidth() / 2f, y, outlinePaint);
            canvas.drawText(label.toString(), getWidth() / 2f, y, labelPaint);
        }
    }
}
