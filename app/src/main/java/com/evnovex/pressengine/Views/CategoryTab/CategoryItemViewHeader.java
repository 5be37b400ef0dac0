package com.evnovex.pressengine.Views.CategoryTab;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evnovex.pressengine.R;

/**
 * Header row that only shows a title; it accepts the background and colour calls but leaves the
 * view unchanged.
 */
public class CategoryItemViewHeader extends RecyclerView.ViewHolder implements CategoryItemView{
    private TextView titleHeader;

    public CategoryItemViewHeader(View itemView) {
        super(itemView);
        titleHeader = itemView.findViewById(R.id.title_header);
    }

    @Override
    public void displayCategoryTitle(String title) {
        titleHeader.setText(title);
    }

    @Override
    public int getCategoryPosition(){ return getAdapterPosition();}

    @Override
    public void displayBackground(String imageUrl){}

    @Override
    public void setSportBackgroundColor(String color) {
    }
}
