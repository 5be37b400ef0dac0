package com.evnovex.pressengine.Views.CategoryTab;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.adapters.AllCategoryAdapter;

import java.util.List;

/**
 * Row holder that shows the all-sections block as a nested vertical RecyclerView.
 */
public class CategoryAllSectionViewHolder extends RecyclerView.ViewHolder implements CategoryAllSectionView {
    private RecyclerView recyclerView;

    public CategoryAllSectionViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerview);
    }

    /**
     * Each call builds a fresh AllCategoryAdapter from the application instance and the given
     * items, so nothing carries over from a previous binding. It also sets a 200 ms move animation
     * duration on the list's existing item animator.
     */
    @Override
    public void displayExpendableList(List<CategoryItem> categoryItems) {
        AllCategoryAdapter mExpAdapter = new AllCategoryAdapter(PhillyApplication.getInstance(), categoryItems);
        recyclerView.setAdapter(mExpAdapter);
        recyclerView.getItemAnimator().setMoveDuration(200);
        recyclerView.setLayoutManager(new LinearLayoutManager(PhillyApplication.getInstance()));
    }
}
