/*
 * Shows one parent topic and its sub-topics as a list of TopicChild items. Position 0 is the
 * parent card and every later position is a sub-topic card, and each bind builds the presenter
 * that matches the row's type. updateTopicFollowingStatus keeps the parent and children in step.
 * Changing the parent copies its state to every child, clearing a child clears the parent, and
 * selecting the last unselected child selects the parent. It then redraws all rows and posts a bus
 * event that depends on whether an access token is stored.
 */
package com.evnovex.pressengine.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Events.DisplayLoginGroupEvent;
import com.evnovex.pressengine.Events.DisplaySubmitButtonEvent;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Model.TopicChild;
import com.evnovex.pressengine.Presenters.OnboardingItemPresenter;
import com.evnovex.pressengine.Presenters.ParentTopicItemPresenter;
import com.evnovex.pressengine.Presenters.SubTopicItemPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.OnboardingActivity.OnboardingItemViewHolder;
import com.evnovex.pressengine.Views.OnboardingActivity.ParentTopicItemViewHolder;
import com.evnovex.pressengine.Views.OnboardingActivity.SubTopicItemViewHolder;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class OnboardingTopicItemAdapter extends RecyclerView.Adapter<OnboardingItemViewHolder> {

   private List<TopicChild> mTopics = new ArrayList<>();
    private Context mContext;
    /**
     * Application-wide event bus. It tells the screen whether to show the submit button or the
     * login group.
     */
    private Bus communicationBus;

    public OnboardingTopicItemAdapter(Context context){
        this.mContext = context;
        communicationBus = PhillyApplication.eventBus;
    }

    public List<TopicChild> getFeed() {
        if (mTopics == null) {
            mTopics = new ArrayList<>();
        }
        return mTopics;
    }

    public void updateFeed(List<TopicChild> topics){
        this.mTopics = topics;
    }

    @NonNull
    @Override
    public OnboardingItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a type other than 0 or 1, and getItemViewType returns nothing else.
        OnboardingItemViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch(viewType) {
            case 0:
                View view = inflater.inflate(R.layout.view_parent_topic_card, parent, false);
                viewHolder = new ParentTopicItemViewHolder(view);
                break;
            case 1:
                View childview = inflater.inflate(
                        R.layout.view_sub_topic_card, parent, false);
                viewHolder = new SubTopicItemViewHolder(childview);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OnboardingItemViewHolder holder, int position) {
        OnboardingItemPresenter presenter;
        switch (getItemViewType(position)) {
            case 0:
                presenter = new ParentTopicItemPresenter();
                break;
            case 1:
                presenter = new SubTopicItemPresenter();
                break;
            // getItemViewType never returns a third type, so this fallback is not reached. It
            // matches case 1.
            default:
                presenter = new SubTopicItemPresenter();
        }
        presenter.setModel(mTopics.get(position));
        holder.bindPresenter(presenter);
    }

    @Override
    public void onViewRecycled(@NonNull OnboardingItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.resetCard();
        holder.unbindPresenter();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        for(int i = 0; i < recyclerView.getChildCount(); i++){
            OnboardingItemViewHolder viewHolder = (OnboardingItemViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            viewHolder.resetCard();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the parent. With 4 items the types are 0, 1, 1, 1.
        if (position == 0) {
                return 0;
            } else {
                return 1;
            }
    }

    @Override
    public int getItemCount() {
        return mTopics.size();
    }

    public void updateTopicFollowingStatus(TopicChild topic){
        // The topic is found through TopicChild equality. A topic not in the list changes nothing:
        // no redraw and no event. The caller sets the new selection state on the topic before
        // calling.
        if (mTopics.contains(topic)) {
            int selectedIndex = mTopics.indexOf(topic);
            if (selectedIndex == 0) {
                // The parent was toggled, so every child from index 1 to the end copies its state.
                // For example, selecting the parent selects all children.
                for (int i = 1; i < mTopics.size(); i++) {
                    mTopics.get(i).setSelected(topic.isSelected());
                }
            } else if (selectedIndex != 0){
                //If the status of the topic has changed to false check if the parent topic is also true if yes then remove the parent topic.
                if(topic.isSelected() == false){
                    if(mTopics.get(0).isSelected()){
                        //Remove the parent topic.
                        mTopics.get(0).setSelected(false);
                    }
                } else {
                    //If the status of the topic has changed to true check if all the child topic status has changed to true check if yes then add the parent topic.
                    int childSelectedCount = 0;
                    // The count reads selection from the list's own elements, so the changed child
                    // must already be marked there for the count to include it.
                    for (int i = 1; i < mTopics.size(); i++) {
                        if(mTopics.get(i).isSelected() == true){
                            childSelectedCount++;
                        }
                    }
                    // Every child is selected when the count equals the list size minus the
                    // parent. With 4 items, selecting the third child gives a count of 3, which
                    // equals 4 - 1, so the parent is selected.
                    if(childSelectedCount == mTopics.size()-1){
                        //Add the parent topic.
                        mTopics.get(0).setSelected(true);
                    }
                }
            }
            // All rows are redrawn because a single change can update the parent and every child
            // at once.
            notifyItemRangeChanged(0,mTopics.size());
            updateFollowingTopicList();
        }
    }

    private void updateFollowingTopicList(){
        // TextUtils.isEmpty treats null and "" alike. A stored token brings up the submit button,
        // and no token brings up the login group.
        if(!TextUtils.isEmpty(SharedPreferencesManager.getInstance().getAccessToken())) {
            DisplaySubmitButtonEvent event = new DisplaySubmitButtonEvent();
            communicationBus.post(event);
        } else{
            DisplayLoginGroupEvent event = new DisplayLoginGroupEvent();
            communicationBus.post(event);
        }
    }

}
