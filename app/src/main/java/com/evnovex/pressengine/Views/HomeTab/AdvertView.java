/*
 * Contract for a view that shows an Ad; AdItemViewHolder implements it.
 */
package com.evnovex.pressengine.Views.HomeTab;

import com.evnovex.pressengine.Model.FeedItems.Ad;

public interface AdvertView {
    void loadAd(Ad ad);
}
