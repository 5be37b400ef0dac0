/*
 * Header card for a topic category. It shows the category title and a follow-all toggle whose icon
 * and label reflect the state passed to updateFollowStatus, and it forwards taps on the toggle to
 * the bound presenter. Both fonts are loaded through the application instance when the holder is
 * created.
 */
package com.evnovex.pressengine.Views.OnboardingActivity;

import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.R;

public class ParentTopicItemViewHolder extends OnboardingItemViewHolder implements ParentTopicItemView {
    private TextView titleText;
    private ImageView followStatusIcon;
    private TextView followStatusText;

    public ParentTopicItemViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.title);
        titleText.setTypeface(ResourcesCompat.getFont(PhillyApplication.getInstance(), R.font.roboto_bold));

        followStatusIcon = (ImageView) itemView.findViewById(R.id.follow_status_icon);
        followStatusText = (TextView) itemView.findViewById(R.id.follow_status_text);
        followStatusText.setTypeface(ResourcesCompat.getFont(PhillyApplication.getInstance(), R.font.roboto_medium));

        RelativeLayout followStatusGroup = (RelativeLayout) itemView.findViewById(R.id.follow_status_group);

        // The null check drops taps that arrive after unbindPresenter has cleared the presenter.
        followStatusGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBoardingItemPresenter != null)
                    onBoardingItemPresenter.onCardClicked();
            }
        });
    }

    @Override
    public void displayTopicTitle(String title) {
        // Drops the first four characters of the title, so a title shorter than four characters
        // throws StringIndexOutOfBoundsException.
        this.titleText.setText(title.substring(4));
    }

    @Override
    public void updateFollowStatus(boolean followStatus) {
        if (followStatus){
            followStatusIcon.setImageResource(R.drawable.ic_check);
            followStatusText.setText("Following All");
        } else {
            followStatusIcon.setImageResource(R.drawable.ic_add);
            followStatusText.setText("Follow All");
        }
    }

    @Override
    public void resetCard() {

    }
}
