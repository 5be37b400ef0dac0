/*
 * Lists category items as most-read section rows. Each holder is bound to a new
 * MostReadSectionPresenter that receives the row's index and the total row count along with its
 * item, and is unbound when recycled.
 */
package com.evnovex.pressengine.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Presenters.MostReadSectionPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.CategoryTab.MostReadSections.MostReadSectionsItemViewHolder;

import java.util.List;

public class MostReadSectionsAdapter extends RecyclerView.Adapter<MostReadSectionsItemViewHolder> {

    /**
     * Held by reference and expected non-null: getItemCount calls size() without a check.
     */
    private List<CategoryItem> categoryItems;

    public MostReadSectionsAdapter(List<CategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }

    @NonNull
    @Override
    public MostReadSectionsItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = layoutInflater.inflate(R.layout.view_most_read_section_item, viewGroup, false);
        return new MostReadSectionsItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MostReadSectionsItemViewHolder mostReadSectionsItemViewHolder, int i) {
        // The presenter gets both the row index and the list size; for example, the third row of a
        // five-item list gets 2 and 5.
        MostReadSectionPresenter presenter = new MostReadSectionPresenter(i, getItemCount());
        CategoryItem categoryItem = categoryItems.get(i);
        presenter.setModel(categoryItem);
        mostReadSectionsItemViewHolder.bindPresenter(presenter);
    }

    @Override
    public void onViewRecycled(@NonNull MostReadSectionsItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Unbinding on recycle keeps a reused holder from holding its previous presenter.
        holder.unbindPresenter();
    }

    @Override
    public int getItemCount() {
        return categoryItems.size();
    }
}
