/*
 * Drives a category screen built from a mixed list of ICategoryItem entries: section headers, a
 * featured strip, a most-read strip and expandable all-section blocks. getItemViewType maps each
 * entry to one of four codes, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder casts the entry to the model type that goes with its holder. The adapter also
 * keeps the featured and most-read holders last bound, so their inner list states can be read back
 * and later restored. A state must be set before the next bind of that row for it to be applied.
 */
package com.evnovex.pressengine.adapters;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Model.FeedItems.CategoryAllSection;
import com.evnovex.pressengine.Model.FeedItems.CategoryFeatureSection;
import com.evnovex.pressengine.Model.FeedItems.CategoryMostReadSection;
import com.evnovex.pressengine.Model.FeedItems.CategorySectionTitle;
import com.evnovex.pressengine.Model.FeedItems.ICategoryItem;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.CategoryTab.CategoryAllSectionViewHolder;
import com.evnovex.pressengine.Views.CategoryTab.CategoryFeatureListViewHolder;
import com.evnovex.pressengine.Views.CategoryTab.CategoryItemViewHeader;
import com.evnovex.pressengine.Views.CategoryTab.MostReadSections.CategoryMostReadSections;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; SECTIONS is also the fallback in
     * onCreateViewHolder for any other code.
     */
    public final int SECTION_FEATURE = 0;
    public final int SECTIONS_HEADER = 1;
    public final int SECTIONS_MOST_READ = 2;
    public final int SECTIONS = 3;

    private List<ICategoryItem> mCategories;
    private Parcelable featureListState;
    private Parcelable mostReadListState;
    private CategoryFeatureListViewHolder featuredHolder;
    private CategoryMostReadSections categoryMostReadSections;

    public CategoryItemAdapter() {
        mCategories = new ArrayList<>();
    }

    public void updateCategories(List<ICategoryItem> categories) {
        // Keeps the caller's list as it is and sends no notification; the caller must refresh the
        // view.
        mCategories = categories;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so an entry flagged as both a section and featured becomes
        // a header. An entry matching none of the flags falls through to SECTIONS.
        if (mCategories.get(position).isSection()) return SECTIONS_HEADER;
        if (mCategories.get(position).isFeatured()) return SECTION_FEATURE;
        if (mCategories.get(position).isMostRead()) return SECTIONS_MOST_READ;

        return SECTIONS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = null;

        switch (viewType) {
            case SECTIONS_HEADER:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_category_card_header, viewGroup, false);
                return new CategoryItemViewHeader(view);

            case SECTION_FEATURE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feature_section, viewGroup, false);
                return new CategoryFeatureListViewHolder(view);

            case SECTIONS_MOST_READ:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_sections_most_read, viewGroup, false);
                return new CategoryMostReadSections(view);

            case SECTIONS:
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_all_section, viewGroup, false);
                return new CategoryAllSectionViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Branches on the holder class rather than the view type. Each cast assumes
        // getItemViewType matched the entry to that holder; for example, a header holder at
        // position i needs a CategorySectionTitle at i.
        if (viewHolder instanceof CategoryItemViewHeader) {
            CategorySectionTitle sectionTitle = (CategorySectionTitle) mCategories.get(i);
            CategoryItemViewHeader header = (CategoryItemViewHeader) viewHolder;
            header.displayCategoryTitle(sectionTitle.getTitle());

        } else if (viewHolder instanceof CategoryAllSectionViewHolder) {
            CategoryAllSection allSection = (CategoryAllSection) mCategories.get(i);
            CategoryAllSectionViewHolder categoryItemView = (CategoryAllSectionViewHolder) viewHolder;
            categoryItemView.displayExpendableList(allSection.getCategoryItemList());

        } else if (viewHolder instanceof CategoryFeatureListViewHolder) {
            CategoryFeatureSection featureSection = (CategoryFeatureSection) mCategories.get(i);
            // The last featured holder bound is kept so getFeaturedSectionListState can read its
            // live state. The saved state is applied before the items are displayed.
            featuredHolder = (CategoryFeatureListViewHolder) viewHolder;
            featuredHolder.setListState(featureListState);
            featuredHolder.displayFeatureSection(featureSection.getCategoryItemList());

        } else if (viewHolder instanceof CategoryMostReadSections) {
            CategoryMostReadSection mostReadSection = (CategoryMostReadSection) mCategories.get(i);
            // Same pattern as the featured holder, using mostReadListState.
            categoryMostReadSections = (CategoryMostReadSections) viewHolder;
            categoryMostReadSections.setListState(mostReadListState);
            categoryMostReadSections.displayFeatureSection(mostReadSection.getCategoryItemList());
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public Parcelable getFeaturedSectionListState() {
        // Returns null until a featured row has been bound at least once.
        return featuredHolder != null ? featuredHolder.getListState() : null;
    }

    public void setFeaturedSectionListState(Parcelable state) {
        // Only stored here; it takes effect the next time the featured row is bound.
        featureListState = state;
    }

    public Parcelable getMostReadListState() {
        // Returns null until a most-read row has been bound at least once.
        return categoryMostReadSections != null ? categoryMostReadSections.getListState() : null;
    }

    public void setMostReadListState(Parcelable state) {
        // Only stored here; it takes effect the next time the most-read row is bound.
        mostReadListState = state;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including headers and strips, because each entry fills one row.
        return mCategories.size();
    }

}
