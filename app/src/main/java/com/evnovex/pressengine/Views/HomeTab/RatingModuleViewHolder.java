/*
 * Feed card that shows a message and an optional pair of answer buttons, passing each click to the
 * feedItemPresenter inherited from FeedItemViewHolder. The presenter changes what the card shows
 * through updateView, which hides the whole button group when showButtons is false.
 */
package com.evnovex.pressengine.Views.HomeTab;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovex.pressengine.R;

public class RatingModuleViewHolder extends FeedItemViewHolder implements RatingModuleView {

    private TextView positiveButton, negativeButton, tvMessage;
    private LinearLayout selectionButtonGroup;
    public RatingModuleViewHolder(View itemView) {
        super(itemView);

        positiveButton = itemView.findViewById(R.id.tv_positive);
        negativeButton = itemView.findViewById(R.id.tv_negative);
        selectionButtonGroup = itemView.findViewById(R.id.ln_selections);
        tvMessage = itemView.findViewById(R.id.tv_message);
        // The listeners read feedItemPresenter at click time, so it must be set on the holder
        // before the user taps.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedItemPresenter.onPositiveButtonClicked();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedItemPresenter.onNegativeButtonClicked();
            }
        });
    }

    @Override
    public void updateView(String message, boolean showButtons, String positiveTxt, String negativeTxt) {
        tvMessage.setText(message);
        // Hiding leaves the old labels in place, and the next call with showButtons true
        // overwrites them.
        if(showButtons) {
            selectionButtonGroup.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveTxt);
            negativeButton.setText(negativeTxt);
        } else {
            selectionButtonGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetCard() {

    }
}
