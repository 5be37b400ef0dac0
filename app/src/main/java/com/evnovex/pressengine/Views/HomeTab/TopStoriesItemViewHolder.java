/*
 * Shows top-story articles in a ViewPager carousel backed by TopStoryCarouselAdapter, with a row
 * of dots marking the selected page. updateList swaps in new articles, resets the remembered page
 * if it is out of range, rebuilds the dots and moves the pager to that page. Page selections
 * record left or right swipe events through FAEventManager and redraw the dots. setCurrentPosition
 * only moves the pager at the next updateList.
 */
package com.evnovex.pressengine.Views.HomeTab;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.adapters.TopStoryCarouselAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopStoriesItemViewHolder extends FeedItemViewHolder implements TopStoriesView {

    private ViewPager mCarouselViewPager;
    private TopStoryCarouselAdapter mCarouselAdapter;
    private List<Article> mTopStoryArticles = new ArrayList<>();
    /**
     * Last page selected or set. Each newly selected page is compared with it to tell the swipe
     * direction.
     */
    private int currentPosition = 0;
    private FAEventManager faEventManager = FAEventManager.getInstance();
    private LinearLayout mLnDots;

    public TopStoriesItemViewHolder(View itemView) {
        super(itemView);

        mCarouselViewPager = (ViewPager) itemView.findViewById(R.id.vp_carousel);
        mLnDots = (LinearLayout) itemView.findViewById(R.id.ln_dots);
        initCarouselAdapter();

    }

    private void initCarouselAdapter() {
        // With clipToPadding off, pages draw into the pager's padding, so neighbouring pages can
        // show beside the current one.
        mCarouselViewPager.setClipToPadding(false);
        // sets a margin b/w individual pages to ensure that there is a gap b/w them
        int dpValue = (int) Utils.convertDpToPx(21);
        mCarouselViewPager.setPageMargin(dpValue);

        mCarouselAdapter = new TopStoryCarouselAdapter(mTopStoryArticles);

        mCarouselViewPager.setAdapter(mCarouselAdapter);
        mCarouselViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A higher index counts as a right swipe, with an extra end event on the last
                // page, and a lower index as a left swipe. For example, moving from page 1 to page
                // 4 of 5 records both right and right-end.
                if (currentPosition < position) {
                    faEventManager.recordCarouselTopStoryScrollRight();
                    if (position == (mCarouselAdapter.getCount() - 1)) {
                        // last item
                        faEventManager.recordCarouselTopStoryScrollRightEnd();
                    }
                } else if (currentPosition > position) {
                    faEventManager.recordCarouselTopStoryScrollLeft();
                }
                currentPosition = position;
                initBottomDots(currentPosition, mTopStoryArticles.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Rebuilds every dot from scratch: noOfPages square views, each except the last followed by a
     * right margin 1.5 times the dot size. For example, an 18 px dot gets a 27 px margin. Then the
     * dot at position is marked active.
     */
    private void initBottomDots(int position, int noOfPages) {
        View mDotsView[] = new View[noOfPages];
        int currentDotRadius, globalDotRadius;
        globalDotRadius = currentDotRadius = Math.round(Utils.convertDpToPx(6));
        mLnDots.removeAllViews();
        for (int i = 0; i < mDotsView.length;  i++) {
            mDotsView[i] = new View(PhillyApplication.getInstance());

            mDotsView[i].setBackgroundResource(R.drawable.dot_inactive);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(currentDotRadius, currentDotRadius);

            if (i != mDotsView.length - 1) {
                params.setMargins(0, 0, currentDotRadius / 2 + globalDotRadius, 0);
            }
            mDotsView[i].setLayoutParams(params);
            mLnDots.addView(mDotsView[i]);
        }

        // With zero pages no dot is indexed. Otherwise position must be below noOfPages.
        if (mDotsView.length > 0) {
            mDotsView[position].setBackgroundResource(R.drawable.dot_active);
        }
    }

    @Override
    public void updateList(List<Article> articleList) {
        // Resets the page when the new list is shorter. For example, page 4 with a 3-article list
        // restarts at 0.
        if (currentPosition >= articleList.size()) {
            currentPosition = 0;
        }
        // Dots appear only for two or more articles. With one or none the row is hidden and not
        // rebuilt.
        if (articleList.size() > 1) {
            mLnDots.setVisibility(View.VISIBLE);
            initBottomDots(currentPosition, articleList.size());

        } else {
            mLnDots.setVisibility(View.GONE);

        }
        // From here on, the dot count in onPageSelected comes from this list.
        mTopStoryArticles = articleList;
        mCarouselAdapter.updateList(mTopStoryArticles);
        mCarouselAdapter.notifyDataSetChanged();
        // currentPosition already equals the target, so any onPageSelected this triggers records
        // no swipe event and only redraws the dots.
        mCarouselViewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void resetCard() {

    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /**
     * Reads the pager's live page, which can differ from currentPosition after setCurrentPosition
     * until the next updateList.
     */
    public int getCurrentPosition() {
        return mCarouselViewPager.getCurrentItem();
    }

}
