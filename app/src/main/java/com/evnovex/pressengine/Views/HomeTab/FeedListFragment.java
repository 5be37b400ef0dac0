/*
 * Shows one category's feed in a grid RecyclerView inside a pull-to-refresh layout, and serves as
 * the view for a FeedListPresenter, which sends back items, spinner state, toasts and ad checks
 * through the FeedListView callbacks. The presenter is stored in PresenterManager under a
 * per-category tag so a recreated fragment reuses it. It is bound to the fragment from onResume
 * until onPause. Scroll callbacks drive the analytics: nested-scroll toggling, a top-stories
 * carousel view event, a ratings-module event once per appearance, and scroll-depth milestones.
 * The grid position and carousel page are captured in onPause, written to the bundle, and
 * reapplied in onResume.
 */
package com.evnovex.pressengine.Views.HomeTab;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.FeedItems.Ad;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.ListTopics;
import com.evnovex.pressengine.Presenters.FeedListPresenter;
import com.evnovex.pressengine.Presenters.PresenterManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.CustomSwipeToRefreshLayout;
import com.evnovex.pressengine.adapters.FeedItemAdapter;

import java.util.ArrayList;
import java.util.List;

import net.nativo.sdk.NativoSDK;

public class FeedListFragment extends Fragment implements FeedListView {

    /**
     * Puts the presenter in PresenterManager under CLASS_TAG so the recreated fragment's onCreate
     * picks up the same instance. It also saves the toggle-dialog flag and the grid state and
     * carousel page that onPause captured.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        PresenterManager.getInstance().put(CLASS_TAG, mFeedListPresenter);
        outState.putBoolean("IS_TOGGLE_DIALOG", mFeedListPresenter.isHomefeedToggleShowing());
        outState.putParcelable(LIST_POSITION_STATE, listState);
        outState.putInt(TOP_STORIES_POSITION_STATE, topStoriesCurrentPosition);
    }

    private static final String LIST_POSITION_STATE = "listPositionState";
    private static final String TOP_STORIES_POSITION_STATE = "topStoriesPositionState";
    private RecyclerView recList;
    private CustomSwipeToRefreshLayout mSwipeRefreshLayout;
    private FeedItemAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Grid layout manager state, taken in onPause or read from the bundle in onCreateView, and
     * applied in onResume.
     */
    private Parcelable listState;
    /**
     * Carousel page to reapply. -1 means none was saved, so onResume leaves the adapter's page
     * alone.
     */
    private int topStoriesCurrentPosition = -1;

    /**
     * Records whether handleNestedScrolling last turned nested scrolling off, so the setter runs
     * only when the list moves between the top and elsewhere.
     */
    private boolean isNestedScrollingDisabled = false;
    private FeedListPresenter mFeedListPresenter;
    /**
     * PresenterManager key made of the class name plus the category title, so each category title
     * maps to its own stored presenter.
     */
    private String CLASS_TAG;
    private CategoryItem mCategoryTopic;
    private Toast mToastMessage;
    /**
     * Column count for the current width, set by updateColumnCount. Full-row view types span this
     * many cells.
     */
    private int columnConstant;
    private LinearLayoutManager layoutManager;
    /**
     * Item-count snapshot taken in stopSpinner, used as the divisor for scroll-depth percentages.
     * 0 means no snapshot has been taken yet.
     */
    private int recTotalItemCount = 0;
    /**
     * Next scroll-depth milestone to report. recordFeedDeepScroll advances it, and pull-to-refresh
     * resets it to DEPTH_0.
     */
    private int currentFeedDeepScroll = Constants.SCROLL_DEPTH.DEPTH_0;
    /**
     * Position of the ad last handled by handleRecordAdDisplayView, or -1. While it is at or after
     * the first visible position, scans stop there instead of re-examining it.
     */
    private int lastAdPosition = -1;
    /**
     * First visible position seen in the previous scroll callback. It starts at -1, so the first
     * callback at position 0 counts as reaching the carousel.
     */
    private int previousFirstVisibleItem = -1;
    /**
     * Stays true while the view type 8 item remains in the visible range, so its view event is
     * recorded once per appearance.
     */
    private boolean isRatingModuleViewed = false;

    /**
     * Reads the category from the "topicKey" argument, falling back to the first ListTopics
     * category. It then reuses the presenter stored under CLASS_TAG, or creates a new one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategoryTopic = getArguments().getParcelable("topicKey");
            if (mCategoryTopic == null) {
                // fall back to the first category
                mCategoryTopic = new ListTopics().getCategoryItemList().get(0);
            }
            CLASS_TAG = getClass().getSimpleName() + mCategoryTopic.getTitle();
        }
        // A stored presenter exists once onSaveInstanceState has put it there, so recreation keeps
        // the same presenter instance.
        if (PresenterManager.getInstance().get(CLASS_TAG) != null) {
            mFeedListPresenter = (FeedListPresenter) PresenterManager.getInstance().get(CLASS_TAG);
        } else {
            mFeedListPresenter = new FeedListPresenter(mCategoryTopic, getActivity());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_list, container, false);

        //Create Card View Adapter
        recList = view.findViewById(R.id.cardList);
        ((SimpleItemAnimator) recList.getItemAnimator()).setSupportsChangeAnimations(false);
        // This is the same object as gridLayoutManager below. The cast works because
        // GridLayoutManager extends LinearLayoutManager, and this reference is used for the
        // visible-position queries.
        layoutManager = (LinearLayoutManager) recList.getLayoutManager();

        // The third argument is true when the RecyclerView's tag text is empty. The layout must
        // give cardList a tag, because toString is called on it.
        adapter = new FeedItemAdapter(getContext(), recList, TextUtils.isEmpty(recList.getTag().toString()), mFeedListPresenter.getSectionUrl());

        // Create SwipeRefreshLayout
        mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh);

        // Set the Listeners & Color Scheme
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sports_now_red);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mFeedListPresenter.manualRefreshedCalled();
                mFeedListPresenter.recordFeedRefresh();
                // Resetting the milestone lets depth events fire again from the start for the
                // refreshed feed.
                currentFeedDeepScroll = Constants.SCROLL_DEPTH.DEPTH_0;
                if (adapter != null) {
                    adapter.setCurrentTopStoriesItem(0); // go back to the first carousel page
                }
            }
        });


// restore list's position before rotating screen
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState wrote. The grid state is applied later, in
            // onResume, after the presenter is bound.
            listState = savedInstanceState.getParcelable(LIST_POSITION_STATE);
            topStoriesCurrentPosition = savedInstanceState.getInt(TOP_STORIES_POSITION_STATE, -1);
            if (mFeedListPresenter != null) {
                mFeedListPresenter.setHomefeedToggleShowing(savedInstanceState.getBoolean("IS_TOGGLE_DIALOG", false));
            }
        }

        gridLayoutManager = (GridLayoutManager) recList.getLayoutManager();
        // Items of view type 10, 6, 7 or 8 take the whole row (columnConstant cells), and every
        // other item takes one cell. For example, with 3 columns three ordinary cards share a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // these view types span the full row
                if (adapter.getItemViewType(position) == 10
                        || adapter.getItemViewType(position) == 6
                        || adapter.getItemViewType(position) == 7
                        || adapter.getItemViewType(position) == 8) {
                    return columnConstant;
                } else {
                    return 1;
                }
            }
        });
        recList.setAdapter(adapter);

        // Each scroll callback runs the visibility-based analytics first, then the scroll-depth
        // check.
        recList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                handleRecordView();
                handleRecordScrollDepth(recyclerView, dy);
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        return view;
    }

    /**
     * Tracks the screen ("Home Landing" for Latest Headlines, otherwise the formatted category
     * string). It then recomputes columns from the current width, binds the presenter, and
     * reapplies the saved grid state and carousel page.
     */
    @Override
    public void onResume() {
        super.onResume();
        NativoSDK.getInstance().onResume();

        if (TextUtils.equals(mCategoryTopic.getTitle(), "Latest Headlines")) {
            mFeedListPresenter.manualTrackScreen(getActivity(), "Home Landing");
            mFeedListPresenter.setCurrentCategory("Home");
            mFeedListPresenter.recordFirstOpenHomeFeed();
        } else {
            mFeedListPresenter.setCurrentCategory(mCategoryTopic.getTitle());
            mFeedListPresenter.manualTrackScreen(getActivity(), String.format(getString(R.string.category), mCategoryTopic.getTitle()));
        }
        recList.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Converts pixels to dp. For example, 1080 px at density 3.0 gives 360 dp, which
        // updateColumnCount turns into one column.
        float displayWidth = displayMetrics.widthPixels / displayMetrics.density;
        updateColumnCount(displayWidth);
        mFeedListPresenter.bindView(this);

        if (listState != null) {
            gridLayoutManager.onRestoreInstanceState(listState);
        }

        if (topStoriesCurrentPosition >= 0) {
            adapter.setCurrentTopStoriesItem(topStoriesCurrentPosition);
        }
        recList.setHasFixedSize(true);
        mFeedListPresenter.recordManualScreen(mCategoryTopic);
        mFeedListPresenter.recordViewItemList(mCategoryTopic);
        mFeedListPresenter.recordTabVisit(mCategoryTopic);

        adapter.resumeAds();

    }

    /**
     * Maps a width in dp to 1 to 4 columns, with boundaries at 600, 900 and 1200. For example, 768
     * gives 2 and 1200 gives 4. The count is passed to the presenter, and the span lookup reads
     * the same field.
     */
    public void updateColumnCount(float width) {
        if (width < 600) {
            // Auto displays ONE Columns,Eg 320 X 568
            columnConstant = 1;
        } else if (width >= 600 && width < 900) {
            // Auto displays TWO Columns,Eg 768 X 1024
            columnConstant = 2;
        } else if (width >= 900 && width < 1200) {
            // Auto displays THREE Columns, Eg 960 X 540
            columnConstant = 3;
        } else if (width >= 1200) {
            // Auto displays FOUR Columns, Eg. 1200 X 1920
            columnConstant = 4;
        }
        mFeedListPresenter.setColumnConstant(columnConstant);

    }

    /**
     * Acts only for the Latest Headlines category. It turns nested scrolling off while position 0
     * is the first visible item and back on once the list leaves the top. The flag limits each
     * change to one setter call.
     */
    private void handleNestedScrolling(int firstVisibleItem) {
        if (TextUtils.equals(mCategoryTopic.getTitle(), "Latest Headlines")) {
            if (firstVisibleItem == 0 && !isNestedScrollingDisabled) {
                setNestedScrollingEnable(false);
                isNestedScrollingDisabled = true;
            }

            if (firstVisibleItem != 0 && isNestedScrollingDisabled) {
                setNestedScrollingEnable(true);
                isNestedScrollingDisabled = false;
            }
        }
    }

    /**
     * View's own setter exists from Lollipop onward, and ViewCompat covers older versions.
     */
    private void setNestedScrollingEnable(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            recList.setNestedScrollingEnabled(enable);
        else
            ViewCompat.setNestedScrollingEnabled(recList, enable);
    }

    /**
     * Reads the visible range once per scroll and hands it to the nested-scroll, carousel and
     * ratings-module tracking.
     */
    private void handleRecordView() {
        // The first position comes from findFirstVisibleItemPosition and the last from
        // findLastVisibleItemPosition.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        handleNestedScrolling(firstVisibleItemPosition);
        handleTopStoryCarouselView(firstVisibleItemPosition);
        handleRecordRatingsModuleView(firstVisibleItemPosition, lastVisibleItemPosition);
    }

    /**
     * Unlike the scroll checks, this uses only completely visible positions, so an ad that is
     * partly on screen is not counted.
     */
    @Override
    public void handleAdDisplayView() {
        handleRecordAdDisplayView(layoutManager.findFirstCompletelyVisibleItemPosition(), layoutManager.findLastCompletelyVisibleItemPosition());
    }

    // records a display event for the first visible ad
    private void handleRecordAdDisplayView(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        // Once the list has moved past the remembered ad, it is forgotten. For example, with an ad
        // at 4 and first visible 5, lastAdPosition resets to -1 and scanning starts at 5.
        if (firstVisibleItemPosition > lastAdPosition) {
            lastAdPosition = -1;
        }
        // Scans forward but stops on reaching lastAdPosition. For example, with an ad at 4
        // remembered and positions 3 to 7 visible, only 3 is checked.
        while (firstVisibleItemPosition <= lastVisibleItemPosition && lastAdPosition != firstVisibleItemPosition) {

            // The layout manager returns -1 when nothing is completely visible, so there is
            // nothing to scan.
            if (firstVisibleItemPosition < 0) {
                break;
            }

            // A view type 5 item is cast to Ad. The event goes out only for a loaded ad not yet
            // marked as sent, and the mark on the Ad keeps it to one event even after
            // lastAdPosition resets.
            if (adapter.getItemViewType(firstVisibleItemPosition) == 5) {
                // we reach the view

                if (((Ad) adapter.getFeedItem(firstVisibleItemPosition)).isLoadSuccess() && !((Ad) adapter.getFeedItem(firstVisibleItemPosition)).isSentEvent()) {
                    ((Ad) adapter.getFeedItem(firstVisibleItemPosition)).setSentEvent(true);
                    mFeedListPresenter.recordAdDisplayAdView();
                }

                // Remember this ad and stop, so each call handles at most the first ad in range.
                lastAdPosition = firstVisibleItemPosition;

                break;
            }
            firstVisibleItemPosition++;
        }
    }

    /**
     * Searches the visible range for a view type 8 item and records its view only if not yet
     * recorded. If the loop runs past the range without finding one, the flag clears so the next
     * appearance is recorded again.
     */
    private void handleRecordRatingsModuleView(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        while (firstVisibleItemPosition <= lastVisibleItemPosition) {
            // -1 means nothing is visible. Breaking here keeps the position at or below the range
            // end, so the flag is not cleared.
            if (firstVisibleItemPosition < 0) {
                break;
            }

            if (adapter.getItemViewType(firstVisibleItemPosition) == 8) {
                if(!isRatingModuleViewed) {
                    mFeedListPresenter.recordRatingsModuleView();
                    isRatingModuleViewed = true;
                }
                break;
            }
            firstVisibleItemPosition++;
        }
//        IF ratings module did not appear in the screen, reset the isRatingModuleViewed to false
        if(firstVisibleItemPosition > lastVisibleItemPosition)
            isRatingModuleViewed = false;
    }

    /**
     * Turns scroll position into a percentage of the snapshot count. For example, last visible 30
     * of 120 items gives 25 percent.
     */
    private void handleRecordScrollDepth(RecyclerView recyclerView, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // At the bottom, canScrollVertically(1) is false, so 100 is passed. Each
        // recordFeedDeepScroll call advances at most one milestone, so skipped milestones are
        // reported over following calls, not all at once.
        if (recTotalItemCount != 0 && !recyclerView.canScrollVertically(1)) {
            // bottom of list!
            recordFeedDeepScroll(Constants.SCROLL_DEPTH.DEPTH_100);
        }

        if (recTotalItemCount == 0) {
            recordFeedDeepScroll(Constants.SCROLL_DEPTH.DEPTH_0);
        }

        // Only downward scrolls report a percentage, and integer division floors it. For example,
        // 49 of 200 gives 24.
        if (dy > 0 && recTotalItemCount != 0) {
            recordFeedDeepScroll(lastVisibleItemPosition * 100 / recTotalItemCount);
        }
    }

    /**
     * Records a carousel view whenever the first visible position becomes 0 after being anything
     * else.
     */
    private void handleTopStoryCarouselView(int firstVisibleItem) {
        if (firstVisibleItem == 0 && previousFirstVisibleItem != 0) {
            // reset position mean return to first top stories position
            mFeedListPresenter.recordCarouselTopStoryView();
        }
        previousFirstVisibleItem = firstVisibleItem;
    }

    /**
     * Reports the pending milestone, not the percentage passed in. It then moves the milestone one
     * step, from DEPTH_0 through DEPTH_25, DEPTH_50 and DEPTH_75 to DEPTH_100, and after that to
     * 125.
     */
    private void recordFeedDeepScroll(int percentage) {
        if (percentage >= currentFeedDeepScroll) {
            mFeedListPresenter.recordFeedDeepScroll(currentFeedDeepScroll);
            switch (currentFeedDeepScroll) {

                case Constants.SCROLL_DEPTH.DEPTH_0:
                    currentFeedDeepScroll = Constants.SCROLL_DEPTH.DEPTH_25;
                    break;
                case Constants.SCROLL_DEPTH.DEPTH_25:
                    currentFeedDeepScroll = Constants.SCROLL_DEPTH.DEPTH_50;
                    break;
                case Constants.SCROLL_DEPTH.DEPTH_50:
                    currentFeedDeepScroll = Constants.SCROLL_DEPTH.DEPTH_75;
                    break;
                case Constants.SCROLL_DEPTH.DEPTH_75:
                    currentFeedDeepScroll = Constants.SCROLL_DEPTH.DEPTH_100;
                    break;
                default:
                    currentFeedDeepScroll = 125;
                    break;
            }
        }
    }

    /**
     * Captures the grid state and carousel page before unbinding, so onResume or
     * onSaveInstanceState can restore them. It also stops any refresh animation still running.
     */
    @Override
    public void onPause() {
        NativoSDK.getInstance().onPause();
        adapter.pauseAds();
        listState = gridLayoutManager.onSaveInstanceState();
        topStoriesCurrentPosition = adapter.getCurrentTopStoriesItem();
        mFeedListPresenter.unbindView();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.clearAnimation();
        }
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        // The list stays hidden while stopped, and onResume makes it visible again.
        recList.setVisibility(View.GONE);
    }

    /**
     * Ads and the stored presenter are released only when the activity is finishing. On a
     * configuration change both survive, so the recreated fragment can reuse the presenter.
     */
    @Override
    public void onDestroy() {
        destroyAds();
        super.onDestroy();
        if (getActivity() != null && getActivity().isFinishing()) {
            PresenterManager.getInstance().removePresenter(CLASS_TAG);
        }
    }

    @Override
    public void startSpinner() {
        // post queues the call on the view's UI thread behind work already queued, so this can be
        // called before the layout is ready.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void stopSpinner() {
        // Takes the item-count snapshot for scroll depth only when a refresh was showing or no
        // snapshot exists yet, so a plain stop keeps the earlier count.
        if (mSwipeRefreshLayout.isRefreshing() || recTotalItemCount == 0) {
            recTotalItemCount = adapter.getItemCount();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void scrollToTop() {
        // An offset of 0 aligns item 0's top edge with the top of the list.
        gridLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void showFeedItems(List<FeedItem> feedItems) {
        adapter.updateFeed(feedItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces any earlier toast so rapid messages do not queue, and builds the toast from the
     * application context. getActivity() is read first, so this must run while the fragment is
     * attached.
     */
    @Override
    public void showToastMessage(String message) {

        if (getActivity().isFinishing() || getContext() == null) {
            return;
        }

        if (mToastMessage != null) {
            mToastMessage.cancel();
        }

        mToastMessage = Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToastMessage.show();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void notifyArticleNotExist(String articleId) {
        showToastMessage(getString(R.string.unable_to_find_article, articleId));
    }

    @Override
    public void destroyAds() {
        // Acts only while the activity is finishing, so ad views survive rotation. onDestroy calls
        // it for that case.
        if (adapter != null && getActivity() != null && getActivity().isFinishing()) {
            adapter.destroyAds();
        }
    }

    /**
     * Empties both the adapter's list and the presenter's feed. Each step is skipped if that
     * object has not been created yet.
     */
    public void clearFeed() {
        if (adapter != null) {
            adapter.updateFeed(new ArrayList<>());
        }

        if (mFeedListPresenter != null) {
            mFeedListPresenter.clearFeed();
        }
    }

}
