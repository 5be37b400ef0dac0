/*
 * Card holder for one topic category that shows its child topics in a nested grid. displayContent
 * replaces the grid's items with the category's children, and updateTopic passes a single topic's
 * follow change on to the adapter.
 */
package com.evnovex.pressengine.Views.OnboardingActivity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.evnovex.pressengine.Model.TopicChild;
import com.evnovex.pressengine.Model.Topics;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.adapters.OnboardingTopicItemAdapter;

public class OnboardingTopicItemViewHolder extends OnboardingItemViewHolder implements TopicItemView{

    private OnboardingTopicItemAdapter adapter;

    public OnboardingTopicItemViewHolder(View itemView, Context context, final int columnConstant) {
        super(itemView);
        RecyclerView topicList = (RecyclerView) itemView.findViewById(R.id.topicList);

        adapter = new OnboardingTopicItemAdapter(context);

        GridLayoutManager gridLayoutManager = (GridLayoutManager) topicList.getLayoutManager();
        // Items of view type 1 take one cell; every other type takes columnConstant spans, which
        // fills a whole row when that matches the grid's span count. Example with 2: type-1 topics
        // sit two to a row and any other item gets a full row. The lookup reads adapter at layout
        // time, and adapter is assigned above.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 1){
                    return 1;
                } else {
                    return columnConstant;
                }
            }
        });

        topicList.setAdapter(adapter);
        ((SimpleItemAnimator)topicList.getItemAnimator()).setSupportsChangeAnimations(false);
        topicList.setFocusable(false);
    }

    @Override
    public void displayContent(Topics topics) {
        adapter.updateFeed(topics.getChildList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateTopic(TopicChild topicChild) {
        adapter.updateTopicFollowingStatus(topicChild);
    }

    @Override
    public void resetCard() {

    }
}
