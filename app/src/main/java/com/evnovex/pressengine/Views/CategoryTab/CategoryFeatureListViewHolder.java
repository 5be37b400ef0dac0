/*
 * Row holder that shows featured categories in a nested horizontal RecyclerView and can save and
 * restore that list's scroll position.
 */
package com.evnovex.pressengine.Views.CategoryTab;

import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.adapters.FeatureSectionAdapter;

import java.util.List;

public class CategoryFeatureListViewHolder extends RecyclerView.ViewHolder implements CategoryFeatureSectionView {
    private RecyclerView recyclerView;
    /**
     * Position handed in through setListState, applied the next time displayFeatureSection runs;
     * null means start at the beginning.
     */
    private Parcelable featureListState;

    public CategoryFeatureListViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerview);
    }

    @Override
    public void displayFeatureSection(List<CategoryItem> categoryItems) {
        // A new layout manager is created on every display, so a stored position is restored onto
        // it only after the adapter is attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(PhillyApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        FeatureSectionAdapter adapter = new FeatureSectionAdapter(categoryItems);
        recyclerView.setAdapter(adapter);
        if(featureListState != null) {
            layoutManager.onRestoreInstanceState(featureListState);
        }
    }

    /**
     * Reads from the layout manager installed by displayFeatureSection, so it must be called after
     * at least one display.
     */
    public Parcelable getListState() {
        return recyclerView.getLayoutManager().onSaveInstanceState();
    }

    public void setListState(Parcelable listState) {
        this.featureListState = listState;
    }
}
