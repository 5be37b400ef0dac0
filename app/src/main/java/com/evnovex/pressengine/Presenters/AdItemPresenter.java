/*
 * Shows an Ad in an AdvertView. Updating the view only hands it the ad model, and each click
 * callback does nothing.
 */
package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Model.FeedItems.Ad;
import com.evnovex.pressengine.Views.HomeTab.AdvertView;

public class AdItemPresenter extends FeedItemPresenter<Ad,AdvertView>
{

    public AdItemPresenter()
    {
        super();
    }

    @Override
    protected void updateView()
    {
        view().loadAd(model);
    }

    @Override
    public void onCardClicked(){}

    @Override
    public void onBookMarkClicked(){}

    @Override
    public void onShareClicked(){}

    @Override
    public void onPositiveButtonClicked(){}

    @Override
    public void onNegativeButtonClicked(){}
}
