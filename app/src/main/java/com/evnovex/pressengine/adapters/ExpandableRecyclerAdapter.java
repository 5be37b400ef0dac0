/*
 * Keeps a flat list of rows for a RecyclerView, built from CategoryItems one level deep: each
 * parent row, followed by its child rows while it is expanded. Subclasses create and bind the two
 * holder kinds. Parent holders report taps through onParentToggled, which inserts or removes the
 * parent's children right after it and tells the RecyclerView the exact range that changed.
 */
package com.evnovex.pressengine.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Views.CategoryTab.AllSection.ChildViewHolder;
import com.evnovex.pressengine.Views.CategoryTab.AllSection.ParentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of sections whose rows open to show their sub-sections: the parents in order, each
 * followed by its children while it is expanded.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ParentViewHolder.ExpansionListener {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * The rows on screen; a parent row and its children are the same CategoryItem type, so each
     * row remembers which it is.
     */
    private final List<Row> rows = new ArrayList<>();

    /**
     * Rows are laid out in the order of parentItemList, with children added only under parents
     * whose isInitiallyExpanded is true.
     */
    public ExpandableRecyclerAdapter(List<CategoryItem> parentItemList) {
        for (CategoryItem parent : parentItemList) {
            rows.add(new Row(parent, true));
            if (parent.isInitiallyExpanded()) {
                rows.addAll(childRows(parent));
            }
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, CategoryItem parentItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childItem);

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).parent ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Only parent holders get this adapter as their listener, so only parent rows can expand
        // or collapse.
        if (viewType == TYPE_PARENT) {
            PVH parentViewHolder = onCreateParentViewHolder(viewGroup);
            parentViewHolder.setExpansionListener(this);
            return parentViewHolder;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        if (row.parent) {
            // The casts hold because getItemViewType sent parent rows to onCreateParentViewHolder
            // and child rows to onCreateChildViewHolder.
            PVH parentViewHolder = (PVH) holder;
            // The expanded state is set before the subclass binds, so a recycled holder does not
            // keep another parent's state.
            parentViewHolder.setExpanded(row.item.isExpanded());
            onBindParentViewHolder(parentViewHolder, position, row.item);
        } else {
            onBindChildViewHolder((CVH) holder, position, row.item);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onParentToggled(int adapterPosition, boolean expand) {
        CategoryItem parent = rows.get(adapterPosition).item;
        // A request for the state the parent already has returns here, so its children are not
        // inserted twice and rows after it are not removed.
        if (parent.isExpanded() == expand) {
            return;
        }
        parent.setExpanded(expand);
        List<Row> children = childRows(parent);
        if (expand) {
            // Example: a parent at position 2 with three children expands into positions 3 to 5,
            // and every later row moves down by three.
            rows.addAll(adapterPosition + 1, children);
            notifyItemRangeInserted(adapterPosition + 1, children.size());
        } else {
            // Collapse removes as many rows after the parent as it has children now; these are the
            // child rows inserted there when it expanded.
            rows.subList(adapterPosition + 1, adapterPosition + 1 + children.size()).clear();
            notifyItemRangeRemoved(adapterPosition + 1, children.size());
        }
    }

    private List<Row> childRows(CategoryItem parent) {
        List<Row> children = new ArrayList<>();
        // A parent with null children yields an empty list, so toggling it flips its flag but adds
        // or removes no row.
        if (parent.getChildren() != null) {
            for (CategoryItem child : parent.getChildren()) {
                children.add(new Row(child, false));
            }
        }
        return children;
    }

    private static class Row {
        final CategoryItem item;
        final boolean parent;

        Row(CategoryItem item, boolean parent) {
            this.item = item;
            this.parent = parent;
        }
    }
}
