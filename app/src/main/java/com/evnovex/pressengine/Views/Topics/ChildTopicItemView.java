/*
 * Binds one selectable topic row: a title whose font weight marks selection, and an icon picked
 * from two drawables by a checked flag. The constructor looks up both views once and keeps the
 * row's context, so each later bind can load fonts without searching the layout again.
 */
package com.evnovex.pressengine.Views.Topics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.pressengine.R;

public class ChildTopicItemView extends RecyclerView.ViewHolder implements ITopicItemView {

    private TextView titleTv;
    private ImageView imgSelect;
    private Context context;


    public ChildTopicItemView(@NonNull View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.titleTv = itemView.findViewById(R.id.topicName);
        this.imgSelect = itemView.findViewById(R.id.imgCheckTopic);
    }

    @Override
    public void displayTopicTitle(String title, boolean isSelected) {
        this.titleTv.setText(title);

        // Both branches set a font, so a recycled row never keeps the previous item's weight: bold
        // means selected, regular means not.
        if(isSelected)
            this.titleTv.setTypeface(ResourcesCompat.getFont(this.context, R.font.roboto_bold));
        else
            this.titleTv.setTypeface(ResourcesCompat.getFont(this.context, R.font.roboto_regular));
    }

    @Override
    public void setBackgroundImage(boolean isChecked) {
        this.imgSelect.setImageResource(isChecked ? R.drawable.ic_check_circle_fill_on_light : R.drawable.ic_add_circle_outline_on_light);
    }
}
