/*
 * Holds one card of the most-read list and acts as the view side of a MostReadSectionPresenter. A
 * caller attaches a presenter with bindPresenter, which registers this holder with it. The
 * presenter then pushes the title and the card's position-based layout back through the
 * IMostReadSection methods, and taps on the container are forwarded to it. unbindPresenter
 * detaches the presenter, so the holder ignores taps until it is bound again.
 */
package com.evnovex.pressengine.Views.CategoryTab.MostReadSections;

import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Presenters.MostReadSectionPresenter;
import com.evnovex.pressengine.R;

public class MostReadSectionsItemViewHolder extends RecyclerView.ViewHolder implements IMostReadSection {

    /**
     * Null until bindPresenter runs and again after unbindPresenter; the click handler checks it
     * before forwarding.
     */
    private MostReadSectionPresenter mostReadSectionPresenter;
    private TextView mTitle;
    private FrameLayout container;

    public MostReadSectionsItemViewHolder(View view) {

        super(view);

        CardView cardLayout = view.findViewById(R.id.card_layout);

        mTitle = view.findViewById(R.id.mostReadSectionTitle);

        container = view.findViewById(R.id.container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which Utils.isFasterTap() returns true are dropped before they reach
                // the presenter.
                if(Utils.isFasterTap())
                    return;
                if (mostReadSectionPresenter != null) {
                    mostReadSectionPresenter.cardClicked();
                }
            }
        });

        // prevent card overlay
        if (Build.VERSION.SDK_INT < 21) {
            // On API levels below 21 the card's corner-overlap padding is turned off; newer levels
            // skip this call.
            cardLayout.setPreventCornerOverlap(false);
        }
    }

    public void bindPresenter(MostReadSectionPresenter presenter) {

        mostReadSectionPresenter = presenter;
        mostReadSectionPresenter.bindView(this);
    }

    public void unbindPresenter() {

        if (mostReadSectionPresenter != null) {
            mostReadSectionPresenter.unbindView();
            mostReadSectionPresenter = null;
        }
    }

    @Override
    public void displayCategoryTitle(String sectionName) {
        mTitle.setText(sectionName);
        // Each time a title is shown, the title is reset to wrap its content inside its
        // FrameLayout parent.
        mTitle.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The arguments arrive as (position, itemCount) and are passed to Utils.getLayoutParams in that
     * order, together with the screen width.
     */
    @Override
    public void setCardLayout(int position, int itemCount) {
        ViewGroup.MarginLayoutParams marginLayoutParams = getLayoutParams(position, itemCount);
        container.setLayoutParams(marginLayoutParams);

    }

    private ViewGroup.MarginLayoutParams getLayoutParams(int position, int itemCount) {
        // The width comes from the system-wide display metrics rather than this view's context,
        // and the base params wrap content before Utils adjusts them.
        return Utils.getLayoutParams(position, itemCount, Resources.getSystem().getDisplayMetrics().widthPixels, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), false);
    }
}
