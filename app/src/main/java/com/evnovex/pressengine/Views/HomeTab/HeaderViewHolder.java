/*
 * Implements HeaderItemView with two TextViews for a feed header row. The toggle label is hidden
 * at construction, so showButtonTitle changes its text but not its visibility, and resetCard does
 * nothing.
 */
package com.evnovex.pressengine.Views.HomeTab;

import android.view.View;
import android.widget.TextView;

import com.evnovex.pressengine.R;

public class HeaderViewHolder extends FeedItemViewHolder implements HeaderItemView {

    private TextView heading, homeFeedToggleTv;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        heading = (TextView) itemView.findViewById(R.id.heading);
        homeFeedToggleTv = (TextView) itemView.findViewById(R.id.homeFeedToggleTv);
        homeFeedToggleTv.setVisibility(View.GONE);
    }

    @Override
    public void showHeadingTitle(String title) {
        heading.setText(title);
    }

    @Override
    public void showButtonTitle(String title) {
        homeFeedToggleTv.setText(title);
    }

    @Override
    public void resetCard() {

    }
}
