/*
 * Binds a horizontally scrolling most-read list inside a category tab, or shows an explanation
 * text when there are no items. Scroll state is kept outside the holder: callers read it with
 * getListState and hand it back with setListState. It is applied only on the next
 * displayFeatureSection call that has items.
 */
package com.evnovex.pressengine.Views.CategoryTab.MostReadSections;

import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.CategoryTab.CategoryFeatureSectionView;
import com.evnovex.pressengine.adapters.MostReadSectionsAdapter;

import java.util.List;

public class CategoryMostReadSections extends RecyclerView.ViewHolder implements CategoryFeatureSectionView {

    private RecyclerView mRecyclerView;
    private TextView mTextViewExplain;
    private LinearLayoutManager mLayoutManager;
    /**
     * Saved layout-manager state for the next non-empty bind; it stays set after use, so each
     * later bind restores the same position until it is replaced.
     */
    private Parcelable mMostReadListState;
    public Parcelable getListState() {

        // Reads the live state from the recycler's own layout manager, which is the same instance
        // as mLayoutManager, not the stored mMostReadListState.
        return mRecyclerView.getLayoutManager().onSaveInstanceState();
    }

    public void setListState(Parcelable state){
        mMostReadListState = state;
    }

    public CategoryMostReadSections(View itemView) {
        super(itemView);
        mRecyclerView = itemView.findViewById(R.id.sectionMostReadRecyclerView);
        mLayoutManager = new LinearLayoutManager(PhillyApplication.getInstance(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mTextViewExplain = itemView.findViewById(R.id.explains_rule);
    }

    @Override
    public void displayFeatureSection(List<CategoryItem> items) {
        // An empty list swaps the recycler for the explanation text and leaves any saved state
        // unapplied.
        if(items.size()==0){
            mRecyclerView.setVisibility(View.GONE);
            mTextViewExplain.setVisibility(View.VISIBLE);
        }
        else {
            MostReadSectionsAdapter mostReadSectionsAdapter = new MostReadSectionsAdapter(items);
            mRecyclerView.setAdapter(mostReadSectionsAdapter);

            if (mMostReadListState != null) {
                mLayoutManager.onRestoreInstanceState(mMostReadListState);
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            mTextViewExplain.setVisibility(View.GONE);
        }
    }
}
