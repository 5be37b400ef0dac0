/*
 * Shows the bookmark list in a RecyclerView with pull-to-refresh and an edit-mode toggle in the
 * app bar, acting as the BookmarkListView for a BookmarkListPresenter. The presenter is stored in
 * PresenterManager under the class name, so it survives recreation and is removed only when the
 * activity finishes. onCreate obtains the presenter and requests bookmarks, and onCreateView
 * builds the list and its listeners. onResume binds the presenter and restores the scroll
 * position; onPause saves the position and unbinds. The presenter drives the spinner, the list
 * contents, edit mode and toasts through the view methods.
 */
package com.evnovex.pressengine.Views.BookmarkTab;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnovex.pressengine.Events.HideBottomBarEvent;
import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Presenters.BookmarkListPresenter;
import com.evnovex.pressengine.Presenters.PresenterManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.MainActivity;
import com.evnovex.pressengine.adapters.BookmarkItemAdapter;
import com.squareup.otto.Bus;

import java.util.List;

public class BookmarkListFragment extends Fragment implements BookmarkListView {
    /**
     * This is the runtime class name, and it is the key under which the presenter is cached in
     * PresenterManager.
     */
    private final String CLASS_TAG = this.getClass().getSimpleName();
    private static final String LIST_POSITION_STATE = "listPositionState";
    private Bus communicationBus;
    private Toast mToastMessage;

    private BookmarkListPresenter mBookmarkListPresenter; //Bookmark Presenter;
    private BookmarkItemAdapter itemAdapter; // The Adapter object to display items
    private RecyclerView recyclerView; // The Recycler View that display a list of bookmarks
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager llm; // LayoutManager object to manage configuration of the RecyclerView
    private Parcelable listState; // Saves the state of the RecyclerView;

    private FAEventManager faEventManager; //manager for analytics events

    private boolean isFirstTimeOpen = false;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter is cached before the fragment is torn down, so a recreated instance picks
        // it up in onCreate instead of building a new one.
        PresenterManager.getInstance().put(CLASS_TAG, mBookmarkListPresenter);
        // listState holds the layout state captured by the latest onPause, or null if none has run
        // yet.
        outState.putParcelable(LIST_POSITION_STATE, listState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(PresenterManager.getInstance().get(CLASS_TAG) != null)
            mBookmarkListPresenter = (BookmarkListPresenter) PresenterManager.getInstance().get(CLASS_TAG);
        else
            mBookmarkListPresenter = new BookmarkListPresenter();

        // Bookmarks are requested on every onCreate, including when the presenter was reused from
        // the cache.
        mBookmarkListPresenter.requestBookmarks(true);

        faEventManager = FAEventManager.getInstance();

        isFirstTimeOpen = true;

        communicationBus = PhillyApplication.eventBus;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.bookmark_card_list);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), R.drawable.line_divider));
        // A fresh adapter is made for each view, so it starts empty until showBookmarks fills it.
        itemAdapter = new BookmarkItemAdapter(getContext());
        llm = (LinearLayoutManager) recyclerView.getLayoutManager();

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipefresh_bookmark);
        swipeRefreshLayout.setColorSchemeResources(R.color.sports_now_red);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBookmarkListPresenter.manualRefresh();
            }
        });
        swipeRefreshLayout.setNestedScrollingEnabled(false);

        setHasOptionsMenu(true); // Include the fragment to create options menu

        // Without a bundle, listState keeps the value from the previous onPause. This happens when
        // only the view was destroyed and the fragment instance stayed alive.
        if(savedInstanceState != null)
            listState = savedInstanceState.getParcelable(LIST_POSITION_STATE);

        recyclerView.setAdapter(itemAdapter);

        startSpinner();

        // On the first view after onCreate, refreshView is skipped because requestBookmarks was
        // just issued. Later view recreations on the same instance ask the presenter to redraw
        // instead.
        if(!isFirstTimeOpen) {
            mBookmarkListPresenter.refreshView();
        } else {
            isFirstTimeOpen = false;
        }

        // This requires the host activity to be MainActivity; with any other host the cast throws.
        // The toggle listener is set only when the app bar exists.
        AppBarLayout appBarLayout = ((MainActivity)getActivity()).appBarLayout;

        if (appBarLayout != null) {
            ImageView bookmarkToggle = (ImageView)appBarLayout.findViewById(R.id.bookmarkToggle);
            bookmarkToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleEditMode runs first and startEditMode second, in this fixed order, on
                    // every tap of the toggle.
                    mBookmarkListPresenter.toggleEditMode();
                    mBookmarkListPresenter.startEditMode();
                }
            });
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                             @Override
                                             public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                                 //Show layout if presently hidden
                                                 communicationBus.post(new HideBottomBarEvent(false));
                                                 super.onScrolled(recyclerView, dx, dy);
                                             }
                                         });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        faEventManager.manualTrackScreen(getActivity(), "Bookmark Landing");
        recyclerView.setVisibility(View.VISIBLE);
        // The presenter is bound on each resume and unbound in onPause, so it only calls this view
        // while the fragment is in the foreground.
        mBookmarkListPresenter.bindView(this);

        if (listState != null) {
            // The saved position is applied to the same layout manager after the adapter was set
            // in onCreateView.
            llm.onRestoreInstanceState(listState);
        }
        faEventManager.setCurrentCategory("Bookmark");
        faEventManager.recordManualScreenView(Constants.ScreenId.BOOKMARK, null);

        // Reload bookmark if there is change in bookmark account
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance();
        // A reload happens only when both preference flags are true, and it restarts the spinner
        // first. The flags are not cleared here.
        if(sharedPreferencesManager.isBookmarkAccountChosen() && sharedPreferencesManager.isNeedReloadBookmarkPage()) {
            startSpinner();
            mBookmarkListPresenter.requestBookmarks(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The position is captured before unbinding, so the next onResume or onSaveInstanceState
        // has the latest scroll state.
        listState = llm.onSaveInstanceState();
        mBookmarkListPresenter.unbindView();
        if(swipeRefreshLayout != null){
            // Any running spinner is stopped on pause. onResume restarts it only when the reload
            // condition holds.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The list is hidden while stopped and shown again in onResume.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getActivity() == null)return;
        // The cached presenter is kept when the activity is only being recreated, for example on
        // rotation, and dropped only when the activity is finishing.
        if(getActivity().isFinishing()){
            PresenterManager.getInstance().removePresenter(CLASS_TAG);
        }
    }

    @Override
    public void startSpinner() {
        // The null check covers calls from the presenter that arrive before onCreateView has
        // created the layout.
        if(swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void stopSpinner() {
        if(swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showBookmarks(List<Article> bmItemsList) {
        itemAdapter.updateBookmarks(bmItemsList);
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void toggleEditMode(){
        itemAdapter.toggleEditMode();
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void startEditMode() {
        itemAdapter.startEditMode();
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void disableSwipeRefresh() {
        // Both this method and enableSwipeRefresh turn nested scrolling off, so the only
        // difference between them is setEnabled.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setNestedScrollingEnabled(false);
    }

    @Override
    public void enableSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setNestedScrollingEnabled(false);
    }

    @Override
    public void showToastMessage(String message){
        // Any toast still showing is cancelled, so quick successive messages replace each other
        // instead of queuing.
        if(mToastMessage != null)
            mToastMessage.cancel();

        // This requires the fragment to be attached, since getViewContext returns getContext().
        mToastMessage = Toast.makeText(getViewContext().getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToastMessage.show();
    }

    @Override
    public Context getViewContext(){
        return getContext();
    }

}
