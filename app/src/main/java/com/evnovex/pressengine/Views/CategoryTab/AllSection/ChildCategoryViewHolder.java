/*
 * Holds one child category row: it finds the title view, sets its font, and forwards taps on the
 * row container to the presenter. A presenter is attached with bindPresenter, which also hands it
 * this holder as its view, and removed with unbindPresenter. The title text arrives through
 * displayCategoryTitle.
 */
package com.evnovex.pressengine.Views.CategoryTab.AllSection;

import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Presenters.CategoryChildItemPresenter;
import com.evnovex.pressengine.R;

public class ChildCategoryViewHolder extends ChildViewHolder implements CategoryChildItemView {
    private TextView mCategoryTitle;
    private CategoryChildItemPresenter categoryChildItemPresenter;

    public ChildCategoryViewHolder(View v) {
        super(v);
        mCategoryTitle = (TextView) v.findViewById(R.id.tv_category);
        mCategoryTitle.setTypeface(ResourcesCompat.getFont(PhillyApplication.getInstance(), R.font.roboto_regular));

        FrameLayout childCategory = (FrameLayout) v.findViewById(R.id.child_container);
        childCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter field is read when the tap happens, so bindPresenter must have run
                // before the row is tapped.
                categoryChildItemPresenter.cardClicked();
            }
        });
    }


    public void bindPresenter(CategoryChildItemPresenter categoryChildItemPresenter) {
        this.categoryChildItemPresenter = categoryChildItemPresenter;
        this.categoryChildItemPresenter.bindView(this);

    }

    public void unbindPresenter() {
        // Assumes a presenter is bound; the field is cleared afterwards so the holder no longer
        // references it.
        categoryChildItemPresenter.unbindView();
        categoryChildItemPresenter = null;
    }

    @Override
    public void displayCategoryTitle(String title) {
        mCategoryTitle.setText(title);
    }
}
