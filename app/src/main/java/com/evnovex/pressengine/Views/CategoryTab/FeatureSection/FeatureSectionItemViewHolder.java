/*
 * Holds one card in the feature section: an image, a title that shrinks to fit, and a tappable
 * container that forwards to the presenter. Once bindPresenter hands this holder to the presenter,
 * the presenter drives it through setCardLayout, displayCategoryTitle and displayBackground.
 * unbindPresenter detaches the presenter.
 */
package com.evnovex.pressengine.Views.CategoryTab.FeatureSection;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Presenters.CategoryFeatureItemPresenter;
import com.evnovex.pressengine.R;

public class FeatureSectionItemViewHolder extends RecyclerView.ViewHolder implements FeatureSectionItemView {

    private CardView vCardView;
    private FrameLayout container;
    private ImageView categoryImage;
    private TextView categoryText;
    private CategoryFeatureItemPresenter featureItemPresenter;

    public FeatureSectionItemViewHolder(final View itemView) {
        super(itemView);
        vCardView = itemView.findViewById(R.id.card_view_category);
        categoryImage = itemView.findViewById(R.id.category_image);
        categoryText = itemView.findViewById(R.id.category_title);
        // The text size steps by 1 between 10 and 17 so the title fits in its view.
        final int minPx = 10;
        final int maxPx = 17;
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(categoryText, minPx, maxPx, 1, 1);

        container = itemView.findViewById(R.id.container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a bound presenter at tap time.
                featureItemPresenter.cardClicked();
            }
        });
    }

    public void bindPresenter(CategoryFeatureItemPresenter featureItemPresenter) {
        this.featureItemPresenter = featureItemPresenter;
        this.featureItemPresenter.bindView(this);

    }

    public void unbindPresenter() {
        featureItemPresenter.unbindView();
        featureItemPresenter = null;
    }

    @Override
    public void setCardLayout(int position, int itemCount) {
        final ViewGroup.MarginLayoutParams layoutParams = getLayoutParams(position, itemCount);
        container.setLayoutParams(layoutParams);

    }

    /**
     * Sizes from the full display width rather than the list's measured width, plus a base card of
     * 228 by 152 dp converted to pixels. Utils.getLayoutParams turns these, with the position and
     * count, into the params set on the container.
     */
    private ViewGroup.MarginLayoutParams getLayoutParams(int position, int itemCount) {
        final int totalRecyclerViewWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        final ViewGroup.MarginLayoutParams carouselLayoutParams = new ViewGroup.MarginLayoutParams(Math.round(Utils.convertDpToPx(228f)), Math.round(Utils.convertDpToPx(152f)));
        return Utils.getLayoutParams(position, itemCount, totalRecyclerViewWidth, carouselLayoutParams, true);
    }

    @Override
    public void displayCategoryTitle(String categoryTitle) {
        categoryText.setText(categoryTitle);
    }

    @Override
    public void displayBackground(String categoryImageUrl) {
        // Before Lollipop, CardView pads its content to keep it clear of the rounded corners;
        // turning that off lets the image reach the card edges.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            vCardView.setPreventCornerOverlap(false);
        }
        // TextUtils.isEmpty is true for null as well as an empty string, so both cases get the
        // plain colour placeholder.
        if (!TextUtils.isEmpty(categoryImageUrl)) {
            // Loads a resized variant of the URL without a fade, cropped to fill the view, then
            // clears the image view's background.
            Glide.with(PhillyApplication.getInstance())
                    .load(Utils.generateResizedImageURL(categoryImageUrl, 1200, 0, null))
                    .dontAnimate()
                    .centerCrop()
                    .into(categoryImage);
            categoryImage.setBackgroundColor(Color.TRANSPARENT);
        } else {
            categoryImage.setImageResource(R.color.silver_darken_2);
        }
    }

}
