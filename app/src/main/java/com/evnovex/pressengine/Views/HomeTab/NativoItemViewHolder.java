/*
 * Feed row holder that adds nothing to FeedItemViewHolder. Its resetCard leaves the row unchanged.
 */
package com.evnovex.pressengine.Views.HomeTab;

import android.view.View;

public class NativoItemViewHolder extends FeedItemViewHolder {
    public NativoItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void resetCard() {
        // do nothing yet
    }
}
