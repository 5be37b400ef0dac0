package com.evnovex.pressengine.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evnovex.pressengine.R;

/**
 * Text view sized and drawn to the exact glyph bounds of its text, dropping the font's ascent and
 * descent padding.
 */
public class NoPaddingTextView extends AppCompatTextView {

    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();

    public NoPaddingTextView(Context context) {
        super(context);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {

        String text = calculateTextParams();

        final int textLeft = mBounds.left;
        final int textBottom = mBounds.bottom;
        // Moves the bounds to start at 0,0 after the original left and bottom are saved for the
        // draw offsets.
        mBounds.offset(-mBounds.left, -mBounds.top);

        mPaint.setAntiAlias(true);
        mPaint.setColor(getCurrentTextColor());

        // With a shift of -left, the leftmost ink lands at x 0; the baseline is placed at height
        // minus descent so glyphs touch the bottom edge.
        canvas.drawText(text, -textLeft, mBounds.bottom - textBottom, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        calculateTextParams();

        // Width and height come from the ink bounds plus one pixel, ignoring the specs given by
        // the parent; the height covers both the part above and below the baseline.
        setMeasuredDimension(mBounds.width() + 1, mBounds.height() + 1);
    }

    private String calculateTextParams() {
        final String text = getText().toString();
        final int textLength = text.length();

        mPaint.setTextSize(getTextSize());
        Typeface typeface = ResourcesCompat.getFont(this.getContext(), R.font.roboto_bold);
        mPaint.setTypeface(typeface);
        // Bounds are measured after the bold typeface is set, so they match the drawn text.
        mPaint.getTextBounds(text, 0, textLength, mBounds);

        if (textLength == 0) {
            // Empty text gets zero width, so the measured width becomes 1.
            mBounds.right = mBounds.left;
        }
        return text;
    }
}
