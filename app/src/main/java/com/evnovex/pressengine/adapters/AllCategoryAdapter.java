/*
 * Feeds an expandable list of categories. Parent rows and child rows are inflated from separate
 * layouts. On each bind a new presenter is made, given the CategoryItem as its model, and handed
 * to the view holder. Deciding which positions are parents or children is left to
 * ExpandableRecyclerAdapter; this class only builds and binds the two kinds of row.
 */
package com.evnovex.pressengine.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Presenters.CategoryChildItemPresenter;
import com.evnovex.pressengine.Presenters.CategoryParentItemPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.CategoryTab.AllSection.ChildCategoryViewHolder;
import com.evnovex.pressengine.Views.CategoryTab.AllSection.ParentCategoryViewHolder;

import java.util.List;

public class AllCategoryAdapter extends ExpandableRecyclerAdapter<ParentCategoryViewHolder, ChildCategoryViewHolder> {

    private LayoutInflater mInflator;

    public AllCategoryAdapter(Context context, List<CategoryItem> parentItemList) {
        super(parentItemList);
        // One inflater, built from the given context, is reused for every row of both kinds.
        mInflator = LayoutInflater.from(context);
    }

    @Override
    public ParentCategoryViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View view = mInflator.inflate(R.layout.view_parent_category, parentViewGroup, false);
        return new ParentCategoryViewHolder(view);
    }

    @Override
    public ChildCategoryViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View view = mInflator.inflate(R.layout.view_child_category, childViewGroup, false);
        return new ChildCategoryViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(ParentCategoryViewHolder parentViewHolder, int position, CategoryItem parentItem) {
        // A new presenter is made on every bind rather than kept with the holder, so each bind
        // carries only the current item's model.
        CategoryParentItemPresenter categoryParentItemPresenter = new CategoryParentItemPresenter();
        categoryParentItemPresenter.setModel(parentItem);
        parentViewHolder.bindPresenter(categoryParentItemPresenter);
    }

    @Override
    public void onBindChildViewHolder(ChildCategoryViewHolder childViewHolder, int position, Object childItem) {
        CategoryChildItemPresenter childItemPresenter = new CategoryChildItemPresenter();
        // Child items arrive as Object; the cast assumes each child is a CategoryItem, and a
        // ClassCastException is thrown otherwise.
        CategoryItem item = (CategoryItem) childItem;
        childItemPresenter.setModel(item);
        childViewHolder.bindPresenter(childItemPresenter);
    }

}
