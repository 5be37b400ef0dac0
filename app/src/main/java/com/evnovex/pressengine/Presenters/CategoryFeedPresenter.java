/*
 * Runs the screen showing one category's article feed. setCategoryIndex stores the category and
 * puts a FeedListFragment, built with that category as its argument, into the view. Binding
 * registers on the Otto bus and with DataModelController so card clicks, share taps, bookmark
 * toggles and loading-dialog events reach the handlers here. Bookmark saves and removals go
 * through DataModelController with the Google API client handed in by registerGoogleAPIClient, and
 * are mirrored into the cache's temporary bookmark lists.
 */
package com.evnovex.pressengine.Presenters;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.evnovex.pressengine.Events.BookmarkClicked;
import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.CardClickedEvent;
import com.evnovex.pressengine.Events.DisplayLoadingDialogEvent;
import com.evnovex.pressengine.Events.ShareEvent;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.BookmarkConnection;
import com.evnovex.pressengine.Model.CacheUtils;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.DataModelController;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Model.MainViewData;
import com.evnovex.pressengine.Model.StorageManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.CategoryFeedActivity;
import com.evnovex.pressengine.Views.CategoryFeedView;
import com.evnovex.pressengine.Views.HomeTab.FeedListFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 *  The presenter for the CategoryFeed screen
 */
public class CategoryFeedPresenter extends BasePresenter<MainViewData, CategoryFeedView> {

    // the category item
    private CategoryItem categoryItem;
    // context from the view
    private Context mContext;
    // otto bus
    private Bus communicationBus;
    /**
     * Analytics recorder for bookmark create and delete events.
     */
    private FAEventManager faEventManager;
    // the Google API client
    private GoogleApiClient mGoogleApiClient;

    public CategoryFeedPresenter(Context c) {
        mContext = c;
        communicationBus = PhillyApplication.eventBus;
        // Starts with an empty MainViewData; updateView is empty, so the model is never drawn.
        model = new MainViewData();
        faEventManager = FAEventManager.getInstance();
    }

    /**
     * Receive the category index from the activity to be displayed on this screen
     * @param categoryItem
     */
    public void setCategoryIndex(CategoryItem categoryItem) {

        // Stored before the fragment is built because createFeedFragment and later card clicks
        // read this field.
        this.categoryItem = categoryItem;

        // The category's toString() is used as the fragment tag.
        String tag = categoryItem.toString();

        view().displayFragment(createFeedFragment(), tag);
        view().displayToolbarTitle(categoryItem.getTitle());
    }

    /**
     * When the view is displayed, bind it to this presenter and register the presenter on the DataModelController
     * @param view
     */
    @Override
    public void bindView(@NonNull CategoryFeedView view) {
        super.bindView(view);
        communicationBus.register(this);
        DataModelController.getInstance().registerCategoryFeedPresenter(this);
    }

    /**
     * When the view is being destroyed, unregister it from the screen
     */
    @Override
    public void unbindView() {
        communicationBus.unregister(this);
        DataModelController.getInstance().unregisterCategoryFeedPresenter();
    }

    /**
     * Registers Google API Client once it has been created.
     */
    public void registerGoogleAPIClient(GoogleApiClient googleApiClient) {
        this.mGoogleApiClient = googleApiClient;

        // The bookmark connection is started only when StorageManager returns a non-empty file
        // name for this context.
        if(!new StorageManager().getFileName(view().getViewContext()).equals(""))
            DataModelController.getInstance().startUpBookmarkConnection(mGoogleApiClient);
    }

    /**
     * Unregisters Google API Client
     */
    public void unregisterGoogleAPIClient() {
        this.mGoogleApiClient = null;
    }

    // ------------- Bookmarks -------------------//

    @Subscribe
    public void feedCardClicked(CardClickedEvent cardClickedEvent) {

        CardClickInfo clickInfo = cardClickedEvent.getClickInfo();
        // Every card clicked here opens ArticleCategoryActivity with this screen's category as the
        // topic.
        clickInfo.setTopic(categoryItem);
        clickInfo.setActivityClassName("com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleCategoryActivity");

        startActivity(clickInfo);
    }

    /**
     * Share button was clicked on a feed card
     * @param shareEvent
     */
    @Subscribe
    public void shareThisArticle(ShareEvent shareEvent) {
        view().shareArticle(shareEvent.getArticleTitle(), shareEvent.getArticleUrl());
    }

    @Subscribe
    public void feedBookmarkClicked(BookmarkClicked bookmarkClicked) {
        Article article = bookmarkClicked.getArticleToSave();

        if(view() != null)
           view().displayLoadingDialog(true);

        // The article's bookmark flag decides the path: set means save (cache as temporarily
        // bookmarked, then save); unset means remove, passing its single id as the id string along
        // with a one-item list.
        if (article.isBookmarked()) {
            CacheUtils.getInstance().addTemporaryBookmarkedArticles(article);
            DataModelController.getInstance().saveBookmark(view().getViewContext(), article, mGoogleApiClient);
            faEventManager.recordBookmarkCreate(article);
        } else {
            StringBuilder items = new StringBuilder();
            items.append(article.getItemId());
            List<Article> list = new ArrayList<>();

            list.add(article);

            DataModelController.getInstance().removeBookmarks(view().getViewContext(), items.toString(), list, mGoogleApiClient);
            CacheUtils.getInstance().addTemporaryUnBookmarkedArticles(list);

            faEventManager.recordBookmarkDelete(article);
        }
    }

    @Subscribe
    public void displayLoadingDialog(DisplayLoadingDialogEvent event) {
        // Shows or hides the loading dialog as the event says; skipped when no view is bound.
        if(view() != null)
           view().displayLoadingDialog(event.isDisplaying());
    }

    private void startActivity(CardClickInfo cardClickInfo) {
        view().startActivity(cardClickInfo.getCardInfo(), cardClickInfo.getActivityClassName());
    }

    private Fragment createFeedFragment() {
        Fragment fragExtra = new FeedListFragment();
        Bundle args = new Bundle();

        // The fragment receives the category under the key "topicKey".
        args.putParcelable("topicKey", categoryItem);
        fragExtra.setArguments(args);

        return fragExtra;
    }

    // ----------- Navigation ------------------- //

    /**
     * Shows a section error and leaves the Activity
     */
    public void navBack() {
        // Only acts when the context is a CategoryFeedActivity: shows the section error toast,
        // then goes back.
        if(mContext instanceof CategoryFeedActivity) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.section_error_msg), Toast.LENGTH_SHORT).show();
            ((CategoryFeedActivity)mContext).onBackPressed();
        }
    }

    /**
     * Cancel bookmark if user doesn't sign in.
     */
    public void userDidNotSignIn() {
        // Cancels the pending task held by the BookmarkConnection singleton.
        BookmarkConnection.getInstance().cancelTask();
    }

    @Override
    protected void updateView() {

    }
}
