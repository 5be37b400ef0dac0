/*
 * Holds one top-level category row with a title and an arrow that shows whether the row is open.
 * The presenter, attached through bindPresenter, pushes the title and whether the row can expand.
 * For rows that cannot expand, a container tap goes to the presenter. setExpanded and
 * onExpansionToggled are overrides that call the parent class first; both turn the arrow, and on
 * toggles the change is also reported to the presenter.
 */
package com.evnovex.pressengine.Views.CategoryTab.AllSection;

import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Presenters.CategoryParentItemPresenter;
import com.evnovex.pressengine.R;

public class ParentCategoryViewHolder extends ParentViewHolder implements CategoryParentItemView {

    /**
     * Arrow angles in degrees: 0 for closed, 180 for open.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;

    private final ImageView mArrowExpandImageView;
    private TextView mCategoryTitle;
    private FrameLayout container;
    private CategoryParentItemPresenter categoryParentItemPresenter;

    public ParentCategoryViewHolder(View v) {
        super(v);
        mCategoryTitle = (TextView) v.findViewById(R.id.tv_category);
        container = (FrameLayout) v.findViewById(R.id.container);
        mCategoryTitle.setTypeface(ResourcesCompat.getFont(PhillyApplication.getInstance(), R.font.roboto_bold));

        mArrowExpandImageView = (ImageView) v.findViewById(R.id.iv_arrow_expand);
    }

    public void bindPresenter(CategoryParentItemPresenter categoryParentItemPresenter) {
        this.categoryParentItemPresenter = categoryParentItemPresenter;
        this.categoryParentItemPresenter.bindView(this);

    }

    public void unbindPresenter() {
        categoryParentItemPresenter.unbindView();
        categoryParentItemPresenter = null;
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (expanded) {
            // Sets the angle at once with no animation, so the arrow matches the state given; for
            // example, true gives 180 degrees.
            mArrowExpandImageView.setRotation(ROTATED_POSITION);
        } else {
            mArrowExpandImageView.setRotation(INITIAL_POSITION);
        }
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        RotateAnimation rotateAnimation;
        if (expanded) {
            // With expanded true, the arrow turns from 180 to 0 degrees around its center, and a
            // collapse is recorded with the row's current title.
            rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);

            categoryParentItemPresenter.recordSectionNavigationCollapse(mCategoryTitle.getText().toString());
        } else {
            // Otherwise it turns from -180 to 0, so the two cases spin in opposite directions, and
            // an expand is recorded instead.
            rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);

            categoryParentItemPresenter.recordSectionNavigationExpand(mCategoryTitle.getText().toString());
        }

        // Runs for 200 ms; fillAfter keeps the final frame applied once the animation ends.
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        mArrowExpandImageView.startAnimation(rotateAnimation);
    }

    @Override
    public void displayCategoryTitle(String title) {
        mCategoryTitle.setText(title);
    }

    /**
     * Only rows that cannot expand get a click listener for opening the category. The listener is
     * removed if the holder is reused for an expandable row.
     */
    @Override
    public void displayExpandableList(boolean isExpandable) {
        if (isExpandable) {
            mArrowExpandImageView.setVisibility(View.VISIBLE);
            // Clearing the listener alone leaves the container clickable, so clickable is switched
            // off too.
            container.setOnClickListener(null);
            container.setClickable(false);
        } else {
            mArrowExpandImageView.setVisibility(View.GONE);
            // A new listener is set on each call; it reads the presenter field at tap time.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoryParentItemPresenter.cardClicked();
                }
            });
        }
    }
}
