/*
 * Shows a list of Topics as onboarding cards that all share one layout and one view type. Each
 * bind creates a new presenter for the topic at that position and hands it to the holder.
 * Recycling resets the card and unbinds its presenter, and detaching from the RecyclerView resets
 * every card still attached. updateFeed only swaps the list reference, so whoever calls it must
 * also trigger the refresh.
 */
package com.evnovex.pressengine.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Model.Topics;
import com.evnovex.pressengine.Presenters.OnboardingItemPresenter;
import com.evnovex.pressengine.Presenters.OnboardingTopicItemPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.OnboardingActivity.OnboardingItemViewHolder;
import com.evnovex.pressengine.Views.OnboardingActivity.OnboardingTopicItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OnboardingItemAdapter extends RecyclerView.Adapter<OnboardingItemViewHolder> {
    private Context mContext;

    private List<Topics> mTopics = new ArrayList<>();
    /**
     * Passed unchanged to every OnboardingTopicItemViewHolder this adapter creates.
     */
    private int  columnConstant;

    public OnboardingItemAdapter(Context context, int column){
        this.mContext = context;
        this.columnConstant = column;
    }

    public List<Topics> getFeed() {
        // The list is null only after updateFeed(null). An empty list is installed here, and the
        // same reference is returned, so callers can fill it in place.
        if (mTopics == null) {
            mTopics = new ArrayList<>();
        }
        return mTopics;
    }

    public void updateFeed(List<Topics> topics){
        // The caller's list is kept by reference, so later changes to it show up on the next count
        // or bind.
        this.mTopics = topics;
    }

    @NonNull
    @Override
    public OnboardingItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.view_onboarding_topic_item, parent, false);
        return new OnboardingTopicItemViewHolder(layoutView, mContext, columnConstant);
    }

    @Override
    public void onBindViewHolder(@NonNull OnboardingItemViewHolder holder, int position) {
        // A new presenter is made on every bind, so no state carries over from the topic this
        // holder showed before.
        OnboardingItemPresenter presenter = new OnboardingTopicItemPresenter();
        presenter.setModel(mTopics.get(position));
        holder.bindPresenter(presenter);
    }

    @Override
    public void onViewRecycled(@NonNull OnboardingItemViewHolder holder) {
        super.onViewRecycled(holder);
        // The card is reset and its presenter released so that a reused holder starts clean.
        holder.resetCard();
        holder.unbindPresenter();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only children still attached are visited, so holders already recycled or cached are not
        // reset here.
        for(int i = 0; i < recyclerView.getChildCount(); i++){
            OnboardingItemViewHolder viewHolder = (OnboardingItemViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            viewHolder.resetCard();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, and onCreateViewHolder ignores it.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mTopics.size();
    }
}
