/*
 * Shows each Topics entry as one row, setting the row's header to the entry's category and handing
 * it the entry's child list to display.
 */
package com.evnovex.pressengine.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Model.Topics;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.Topics.TopicItemView;

import java.util.List;

public class ManagingTopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount treats null as an empty list.
     */
    private List<Topics> topics;

    public List<Topics> getTopics() {
        return topics;
    }

    public void setTopics(List<Topics> topics){
        // Replaces the list by reference without notifying the RecyclerView.
        this.topics = topics;
    }

    public ManagingTopicsAdapter(List<Topics> topics) {
        this.topics = topics;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.topic_item_view, viewGroup, false);
        // Every holder is a TopicItemView, so the casts in onBindViewHolder hold.
        return new TopicItemView(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((TopicItemView)viewHolder).setHeaderTitle(topics.get(i).getCategory());
        ((TopicItemView)viewHolder).displayItem(topics.get(i).getChildList());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return topics == null ? 0 : topics.size();
    }
}
