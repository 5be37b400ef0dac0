/*
 * Binds a list of CategoryItems to feature cards in a RecyclerView, building a new presenter on
 * every bind and dropping it when the card's view is recycled.
 */
package com.evnovex.pressengine.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Presenters.CategoryFeatureItemPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.CategoryTab.FeatureSection.FeatureSectionItemViewHolder;

import java.util.List;

/**
 * The featured sections carousel of the Sections tab; each bind gives the card a fresh presenter
 * that knows the card's place in the row.
 */
public class FeatureSectionAdapter extends RecyclerView.Adapter<FeatureSectionItemViewHolder> {

    /**
     * Held as given; the card count and each card's model come from it.
     */
    private List<CategoryItem> categoryItems;

    public FeatureSectionAdapter(List<CategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }

    @NonNull
    @Override
    public FeatureSectionItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feature_section_item, viewGroup, false);
        return new FeatureSectionItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureSectionItemViewHolder holder, int position) {
        // The presenter is given the position and the total, for example 0 and 5 for the first of
        // five cards.
        CategoryFeatureItemPresenter presenter = new CategoryFeatureItemPresenter(position, getItemCount());
        presenter.setModel(categoryItems.get(position));
        holder.bindPresenter(presenter);
    }

    @Override
    public void onViewRecycled(@NonNull FeatureSectionItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Unbinding on recycle detaches the previous card's presenter before the holder is bound
        // to another position.
        holder.unbindPresenter();
    }

    @Override
    public int getItemCount() {
        return categoryItems.size();
    }
}
