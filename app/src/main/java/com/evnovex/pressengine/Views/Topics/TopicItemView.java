/*
 * Holds one topic group: a header title and a nested list of child topics whose check states are
 * edited in place. displayItem gives the nested list a new TopicItemAdapter over the same
 * TopicChild objects, so toggling a row changes the caller's list directly. Item 0 acts as a
 * select-all row: clicking it copies its new state to every other item, and clicking any other
 * item recomputes item 0 through isAllCheck.
 */
package com.evnovex.pressengine.Views.Topics;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.TopicChild;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.BookmarkTab.SimpleDividerItemDecoration;
import com.evnovex.pressengine.adapters.TopicItemAdapter;

import java.util.List;

public class TopicItemView extends RecyclerView.ViewHolder {
    private TextView title;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;

    public TopicItemView(@NonNull View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.topicList);
        title = (TextView) itemView.findViewById(R.id.topic_title_header);
        mLayoutManager = new LinearLayoutManager(PhillyApplication.getInstance(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(itemView.getContext(),
                R.drawable.topic_line_divider));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
   }

    public void setHeaderTitle(String headerTitle) {
        this.title.setText(headerTitle);
    }

    public void displayItem(List<TopicChild> topics) {
        // An empty list gets no adapter, so the nested list drops whatever adapter it had before.
        if (topics.size() > 0) {
            final TopicItemAdapter topicItemAdapter = new TopicItemAdapter(topics);
            recyclerView.setAdapter(topicItemAdapter);
            topicItemAdapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the clicked view's adapter position.
                    int position = recyclerView.getChildAdapterPosition(v);
                    if (position == RecyclerView.NO_POSITION) return;
                    // Example with three unselected items: clicking item 2 selects it, and item 0
                    // stays off because item 1 is still off. Clicking item 1 next makes isAllCheck
                    // true, so item 0 is selected as well.
                    boolean newStateCheck = !topics.get(position).isSelected();
                    topics.get(position).setSelected(newStateCheck);
                    // The first item toggles all others; any other item refreshes the first one
                    if (position == 0) {
                        for (int i = 1; i < topics.size(); i++) {
                            topics.get(i).setSelected(newStateCheck);
                        }
                    } else topics.get(0).setSelected(isAllCheck(topics));
                    // Every row is refreshed because one click can change item 0 and all the
                    // others, not just the clicked row.
                    topicItemAdapter.notifyItemRangeChanged(0, topics.size());
                }
            });
        } else {
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Checks items from index 1 onward, skipping the select-all row; a list with a single item
     * returns true.
     */
    private boolean isAllCheck(List<TopicChild> topics) {
        for (int i = 1; i < topics.size(); i++) {
            if (!topics.get(i).isSelected()) return false;
        }
        return true;
    }
}
