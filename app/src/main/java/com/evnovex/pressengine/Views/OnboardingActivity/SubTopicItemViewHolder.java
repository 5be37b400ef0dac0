/*
 * Binds one onboarding sub-topic card. The constructor looks up the title, description, follow
 * icon and photo views, applies fonts, and forwards card taps to the inherited
 * onBoardingItemPresenter. The display methods then fill the card with text, an asset image and a
 * follow-state icon.
 */
package com.evnovex.pressengine.Views.OnboardingActivity;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.R;

/**
 * Each Sub Topic Card (Child) item is handled here.
 */
public class SubTopicItemViewHolder extends OnboardingItemViewHolder implements SubTopicItemView {

    private TextView titleText;
    private TextView desText;
    private ImageView followStatusIcon;
    private ImageView backgroundPhoto;

    public SubTopicItemViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_topic_title);
        // Fonts are resolved through the application instance rather than the item view's context,
        // and are applied once per holder, not on every bind.
        titleText.setTypeface(ResourcesCompat.getFont(PhillyApplication.getInstance(), R.font.roboto_bold));
        desText = itemView.findViewById(R.id.tv_topic_description);
        desText.setTypeface(ResourcesCompat.getFont(PhillyApplication.getInstance(), R.font.roboto_regular));
        followStatusIcon = itemView.findViewById(R.id.imv_follow_status_icon);
        backgroundPhoto = itemView.findViewById(R.id.imv_topic_photo);
        CardView cardView = itemView.findViewById(R.id.card_view_topic);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that arrive before a presenter has been assigned to this holder are ignored
                // instead of throwing.
                if (onBoardingItemPresenter != null) {
                    onBoardingItemPresenter.onCardClicked();
                }
            }
        });

    }

    @Override
    public void displayTopicTitle(String titleText) {
        this.titleText.setText(titleText);
    }

    @Override
    public void displayTopicDescription(String descriptionText) {
        this.desText.setText(descriptionText);
    }

    @Override
    public void displayTopicPhoto(String photoPath) {
        String fileName = "file:///android_asset/images/" + photoPath;
        // centerCrop fills the whole background view, cropping whatever overflows.
        Glide.with(itemView.getContext()).load(fileName).centerCrop().into(backgroundPhoto);
    }

    @Override
    public void updateFollowStatus(boolean isFollowing) {
        // True shows the check icon and false shows the add icon, so every call replaces whatever
        // icon a recycled holder was showing.
        if (isFollowing) {
            followStatusIcon.setImageResource(R.drawable.ic_check_topic_card);
        } else {
            followStatusIcon.setImageResource(R.drawable.ic_add_topic_card);

        }
    }

    @Override
    public void resetCard() {

    }

}
