/*
 * Lists TopicChild names in ChildTopicItemView rows. The first row's title is displayed with its
 * first-row flag set, and each row's background reflects whether its topic is selected. Every row
 * sends its clicks to one shared listener set through setClickListener. That listener is read at
 * tap time, so it must be set before the first tap.
 */
package com.evnovex.pressengine.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Model.TopicChild;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.Topics.ChildTopicItemView;

import java.util.List;

public class TopicItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TopicChild> topics;
    View.OnClickListener mClickListener;

    public TopicItemAdapter(List<TopicChild> feed) {
        topics = feed;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.topic_child_item_view, parent, false);
        ChildTopicItemView childTopicItemView = new ChildTopicItemView(layoutView);
        // The wrapper is attached once per created holder and looks up mClickListener on each
        // click, so a listener set later still takes effect.
        childTopicItemView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(v);
            }
        });
        return childTopicItemView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChildTopicItemView topicItemView = (ChildTopicItemView) holder;
        // The second argument is true only for the first row.
        topicItemView.displayTopicTitle(topics.get(position).getName(), position == 0);
        // The background is chosen from the topic's selected flag and is redone on every bind, so
        // a recycled row does not keep its old state.
        topicItemView.setBackgroundImage(topics.get(position).isSelected());
    }

    @Override
    public int getItemCount() {

        // A null list shows zero rows, while a non-null list must already be in place before
        // binding.
        if (topics == null) {
            return 0;
        }
        return topics.size();
    }

}
