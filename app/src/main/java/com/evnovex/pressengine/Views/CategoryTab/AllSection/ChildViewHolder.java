/*
 * Base RecyclerView holder type for child rows; its constructor only wraps the item view.
 */
package com.evnovex.pressengine.Views.CategoryTab.AllSection;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    ChildViewHolder(View itemView) {
        super(itemView);
    }
}
