/*
 * Keeps an expanded flag for one row and flips it on each tap. Before the flip it calls the
 * overridable onExpansionToggled hook with the old state; afterwards it reports the row's adapter
 * position and the new state to the listener.
 */
package com.evnovex.pressengine.Views.CategoryTab.AllSection;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of the expandable section list that opens and closes its children on a tap.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private boolean expanded;
    private ExpansionListener expansionListener;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setExpansionListener(ExpansionListener expansionListener) {
        this.expansionListener = expansionListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only stores the flag; the listener is not told.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Called with the state before the toggle.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when there is no listener or the row has no adapter position, so the
        // flag never changes without being reported.
        if (expansionListener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // For example, on a closed row the hook gets false, the flag becomes true, and the
        // listener gets the position with true.
        boolean wasExpanded = expanded;
        onExpansionToggled(wasExpanded);
        setExpanded(!wasExpanded);
        expansionListener.onParentToggled(getAdapterPosition(), !wasExpanded);
    }

    public interface ExpansionListener {
        void onParentToggled(int adapterPosition, boolean expand);
    }
}
