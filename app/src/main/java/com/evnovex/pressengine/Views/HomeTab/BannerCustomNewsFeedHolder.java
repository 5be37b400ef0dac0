/*
 * Shows a prompt inviting the user to customize the news feed. Both of its actions record in
 * shared preferences that the banner should never show again.
 */
package com.evnovex.pressengine.Views.HomeTab;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.OnboardingActivity.OnboardingFeedActivity;

/**
 * This class use to display a banner about customize news feed
 */
public class BannerCustomNewsFeedHolder extends FeedItemViewHolder {

    /**
     * Lets the owner drop the banner from the list when the user declines.
     */
    public interface CallBack{
        void removeBannerCustomFeed();
    }

    public BannerCustomNewsFeedHolder(View v, final CallBack callBack) {
        super(v);
        final Context context = v.getContext();

        TextView notNowTv = (TextView) v.findViewById(R.id.notNowTv);
        TextView customizeTv = (TextView) v.findViewById(R.id.customizeTv);

        notNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferencesManager.getInstance().setBannerNeverDisplay();
                // Declining removes the banner right away; the customize action below opens
                // onboarding instead and does not call back.
                callBack.removeBannerCustomFeed();
            }
        });

        customizeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferencesManager.getInstance().setBannerNeverDisplay();
                Intent intentOnboarding = new Intent(context, OnboardingFeedActivity.class);
                context.startActivity(intentOnboarding);
            }
        });
    }

    @Override
    public void resetCard() {
    }
}
