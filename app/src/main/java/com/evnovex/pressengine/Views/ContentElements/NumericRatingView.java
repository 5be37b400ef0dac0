/*
 * Builds a rating row: a label plus an image showing a score rounded to the nearest half, drawn as
 * stars or as bells depending on the type string. onCreateView inflates the layout, re-ids the
 * label with a SequenceId value, picks the drawable through getRatingDrawableImage and applies
 * margins. It needs the Activity constructor, because the Context one leaves the activity null.
 */
package com.evnovex.pressengine.Views.ContentElements;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnovex.pressengine.Global.SequenceId;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.NoPaddingTextView;

@SuppressWarnings("unused")
public class NumericRatingView extends LinearLayout {

    private NoPaddingTextView labelText;
    private Activity activity;

    public NoPaddingTextView getLabelText() {
        return labelText;
    }

    public NumericRatingView(Context context) {
        super(context);
    }

    public NumericRatingView(Activity context) {
        super(context);
        this.activity = context;
    }


    public View onCreateView(String ratingImageType, float ratingRate, boolean isMargin) {

        View view = activity.getLayoutInflater().inflate(R.layout.numeric_rating_layout, null);

        labelText = view.findViewById(R.id.rating_label);
        // The label's layout id is replaced with the next SequenceId value, and getLabelText
        // returns this same view.
        int id = SequenceId.nextValue();
        labelText.setId(id);

        ImageView ratingImage = view.findViewById(R.id.rating_image);

        int resId = getRatingDrawableImage(ratingImageType, ratingRate);

        ratingImage.setImageResource(resId);

        LinearLayout.LayoutParams layoutParams = Utils.setLayoutMargin(activity, isMargin);
        view.setLayoutParams(layoutParams);

        return view;
    }

    private int getRatingDrawableImage(String ratingType, double ratingRate) {
        int resIconId;

        // After rounding, each branch compares against exact halves, which doubles represent
        // without error; for example, 2.3 becomes 2.5 and 2.2 becomes 2.0.
        ratingRate = roundToHalf(ratingRate);

        if (ratingRate == 0) {
            resIconId = isUsingStarsIcon(ratingType) ? R.drawable.ic_review_stars_0_0 : R.drawable.ic_laban_bells_0_0;
        } else if (ratingRate == 0.5) {

            resIconId = isUsingStarsIcon(ratingType) ? R.drawable.ic_review_stars_0_5 : R.drawable.ic_laban_bells_0_5;

        } else if (ratingRate == 1) {
            resIconId = isUsingStarsIcon(ratingType) ? R.drawable.ic_review_stars_1_0 : R.drawable.ic_laban_bells_1_0;
        } else if (ratingRate == 1.5) {

            resIconId = isUsingStarsIcon(ratingType) ? R.drawable.ic_review_stars_1_5 : R.drawable.ic_laban_bells_1_5;

        } else if (ratingRate == 2) {
            resIconId = isUsingStarsIcon(ratingType) ? R.drawable.ic_review_stars_2_0 : R.drawable.ic_laban_bells_2_0;
        } else if (ratingRate == 2.5) {
            resIconId = isUsingStarsIcon(ratingType) ? R.drawable.ic_review_stars_2_5 : R.drawable.ic_laban_bells_2_5;
        } else if (ratingRate == 3) {
            resIconId = isUsingStarsIcon(ratingType) ? R.drawable.ic_review_stars_3_0 : R.drawable.ic_laban_bells_3_0;
        } else if (ratingRate == 3.5) {
            resIconId = isUsingStarsIcon(ratingType) ? R.drawable.ic_review_stars_3_5 : R.drawable.ic_laban_bells_3_5;
        } else {
            resIconId = isUsingStarsIcon(ratingType) ? R.drawable.ic_review_stars_4_0 : R.drawable.ic_laban_bells_4_0;
        }


        return resIconId;
    }

    public double roundToHalf(double d) {

        // Doubles the value, rounds it to the nearest whole number and halves it. For example,
        // 1.74 gives 3.48, rounds to 3 and returns 1.5. A tie such as 1.25 gives 2.5, which
        // Math.round rounds up to 3, so it also returns 1.5.
        return Math.round(d * 2) / 2.0;
    }

    private boolean isUsingStarsIcon(String ratingType) {
        // TextUtils.equals is null-safe, so a null type, or any type other than exactly "stars",
        // selects the bells.
        return TextUtils.equals(ratingType, "stars");
    }
}
