/*
 * Presents the user's bookmarked articles and runs the multi-select edit mode used to delete them.
 * Binding registers the presenter on the Otto bus and with DataModelController, which push new
 * lists back through bookmarksChanged, thereWasAFailure and receiveMessageFromModel. Each loaded
 * list is also written to the cache, which refreshView and thereWasAFailure read back. Edit mode
 * is tracked by the presenter's flag and the view's own mode, which are flipped by separate calls.
 * Selection lives on each Article, so counting, select-all and deletion all walk the same model
 * list.
 */
package com.evnovex.pressengine.Presenters;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evnovex.pressengine.Events.BookmarkListNeeded;
import com.evnovex.pressengine.Events.BookmarkLongPress;
import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.CardClickedEvent;
import com.evnovex.pressengine.Events.DeleteSelectedBookmarks;
import com.evnovex.pressengine.Events.FinishBookmarkEdit;
import com.evnovex.pressengine.Events.RemoveSelectedBMs;
import com.evnovex.pressengine.Events.SelectAllBMs;
import com.evnovex.pressengine.Events.SelectedBMs;
import com.evnovex.pressengine.Events.SelectionChangeEvent;
import com.evnovex.pressengine.Events.StartActEvent;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Model.CacheUtils;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.DataModelController;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Model.ListTopics;
import com.evnovex.pressengine.Views.BookmarkTab.BookmarkListView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The presenter for the bookmark list
 */
public class BookmarkListPresenter extends BasePresenter<List<Article>, BookmarkListView> {

    private DataModelController mDataModelController;
    private Bus communicationBus;
    /**
     * Kept on the presenter, so it outlives an unbind; bindView reads it to put a newly bound view
     * back into edit mode.
     */
    private boolean inEditMode;
    private FAEventManager faEventManager;
    /**
     * Starts true, so the first requestBookmarks posts a request even when refresh is false.
     */
    private boolean needToSignIn;
    private SharedPreferencesManager sharedPreferencesManager;

    public BookmarkListPresenter() {
        mDataModelController = DataModelController.getInstance();
        communicationBus = PhillyApplication.eventBus;
        inEditMode = false;
        faEventManager = FAEventManager.getInstance();
        needToSignIn = true;
        sharedPreferencesManager =  SharedPreferencesManager.getInstance();
    }

    @Override
    public void bindView(@NonNull BookmarkListView view) {
        super.bindView(view);
        // Bus registration is what lets the @Subscribe handlers below receive events; unbindView
        // removes it again.
        communicationBus.register(this);
        mDataModelController.registeredBookmarkPresenter(this);

        // Restores edit mode on a rebound view; startEditMode does nothing while the model is
        // still null.
        if (inEditMode) {
            startEditMode();
        }
    }

    @Override
    public void unbindView() {
        super.unbindView();
        mDataModelController.unregisterBookmarkPresenter();
        communicationBus.unregister(this);
    }

    /**
     * Flips only the presenter's flag; finishEditMode and deleteBookmarks call
     * view().toggleEditMode() separately to keep the view in step.
     */
    public void toggleEditMode() {
        inEditMode = !inEditMode;
    }

    public void manualRefresh() {

        // Pull-to-refresh is ignored during edit mode, so the list holding the selection flags is
        // not replaced mid-edit.
        if (!inEditMode) {
            requestBookmarks(true);
        }
    }

    public void requestBookmarks(boolean refresh) {

        // Example: on the first call needToSignIn is true, so BookmarkListNeeded is posted and the
        // flag is cleared; a later call with refresh false takes the else branch and shows an
        // empty list.
        if (refresh || needToSignIn) {
            communicationBus.post(new BookmarkListNeeded());
            needToSignIn = false;
        }
        else {
            model = new ArrayList<>();
            updateView();
        }
    }

    public void refreshView() {
        // Shows whatever list the cache currently holds, as written by bookmarksChanged.
        List<Article> articles = CacheUtils.getInstance().loadArticlesFromCache();

        model = articles;
        updateView();
    }

    public void bookmarksChanged(List<Article> model) {
        // The cache is written first so a later refreshView or thereWasAFailure can show this same
        // list.
        CacheUtils.getInstance().storeArticlesToCache(model);

        this.model = model;
        updateView();

        // Set so the next requestBookmarks posts a new request even without refresh.
        needToSignIn = true;
    }

    public void thereWasAFailure() {

        // Falls back to the cached list; clearing the flag means a following non-refresh request
        // shows an empty list instead of posting again.
        refreshView();
        needToSignIn = false;
    }

    public void receiveMessageFromModel(String message) {

        // TextUtils.isEmpty is true for both null and "", so neither produces a toast.
        if (!TextUtils.isEmpty(message)) {
            view().showToastMessage(message);
        }
    }

    /**
     * Counts articles whose selected flag is set; the model must be non-null here.
     */
    private int getSelectedCount() {

        int count = 0;

        for (Article item : model) {

            if (item.isSelected()) {
                count += 1;
            }
        }

        return count;
    }

    @Subscribe
    public void selectionListUpdated(SelectionChangeEvent event) {
        // Any selection change enters edit mode (presenter flag only), then posts the current
        // count so listeners can update.
        if (!inEditMode) {
            toggleEditMode();
        }

        SelectedBMs selectedBMs = new SelectedBMs(getSelectedCount());

        communicationBus.post(selectedBMs);
    }

    @Subscribe
    public void bookmarkCardClicked(CardClickedEvent event) {
        CardClickInfo cardClickInfo = event.getClickInfo();
        // The click info arriving from the card is changed in place to open the article detail
        // screen with the bookmarks-feed topic.
        cardClickInfo.setActivityClassName("com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleDetailActivity");

        ListTopics listTopics = new ListTopics();
        // The topic is looked up by the BOOKMARKS_FEED index in a freshly built ListTopics
        // category list.
        CategoryItem topic = listTopics.getCategoryItemList().get(ListTopics.BOOKMARKS_FEED);

        cardClickInfo.setTopic(topic);

        startActivity(cardClickInfo);
    }

    @Subscribe
    public void bookmarkLongClicked(BookmarkLongPress event) {
        // A long press only stops swipe-to-refresh; the edit flag is set when the resulting
        // selection change arrives.
        view().disableSwipeRefresh();
    }

    @Subscribe
    public void finishEditMode(FinishBookmarkEdit finishBookmarkEdit) {
        // Clears every article's selected flag before both the view and the presenter leave edit
        // mode and swipe refresh is turned back on.
        deselectedAllBookmarks();
        view().toggleEditMode();

        toggleEditMode();
        view().enableSwipeRefresh();
    }

    @Subscribe
    public void deleteBookmarks(DeleteSelectedBookmarks deleteSelectedBookmarks) {

        // Besides building the id string, this hands the selected articles to the cache as
        // temporarily un-bookmarked.
        String listOfItemsThatAreChecked = createListOfSelectedItems();

        // With nothing selected, nothing is posted and edit mode stays on.
        if (!listOfItemsThatAreChecked.isEmpty()) {

            RemoveSelectedBMs removeSelectedBMs = new RemoveSelectedBMs(listOfItemsThatAreChecked);
            communicationBus.post(removeSelectedBMs);

            // Iterator.remove lets selected articles be dropped during the walk; removing inside a
            // for-each would throw ConcurrentModificationException.
            Iterator<Article> iterator = model.iterator();

            while (iterator.hasNext()) {

                Article item = iterator.next();

                if (item.isSelected()) {
                    faEventManager.recordBookmarkDelete(item);
                    iterator.remove();
                }
            }

            // The view is redrawn from the trimmed list, then both the view and the presenter
            // leave edit mode.
            updateView();

            view().toggleEditMode();
            toggleEditMode();
        }
    }

    /**
     * Builds a comma-separated id list of selected articles; for selected ids 12 and 40 the first
     * is appended bare, the second after a comma, giving "12,40".
     */
    private String createListOfSelectedItems() {

        List<Article> temporaryArticles = new ArrayList<>();

        StringBuilder stringBuilder = new StringBuilder();
        int count = 0;
        for(Article item: model) {

            if (item.isSelected()) {

                if (count >= 1) {
                   stringBuilder.append(",");
                }
                stringBuilder.append(item.getItemId());

                count++;
                temporaryArticles.add(item);
            }
        }

        CacheUtils.getInstance().addTemporaryUnBookmarkedArticles(temporaryArticles);
        return stringBuilder.toString();
    }

    public void startEditMode() {

        // Does nothing until a list has been loaded; otherwise it puts the view in edit mode,
        // blocks swipe refresh, logs the event and posts the count.
        if (model != null) {
            view().startEditMode();
            view().disableSwipeRefresh();
            faEventManager.recordBookmarkEdit();

            SelectedBMs selectedBMs = new SelectedBMs(getSelectedCount());

            communicationBus.post(selectedBMs);
        }
    }

    private void selectedAllBookmarks() {

        for (Article item : model) {
            item.setSelected(true);
        }
    }

    private void deselectedAllBookmarks() {
        for (Article item : model) {
            item.setSelected(false);
        }
    }

    @Subscribe
    public void toggleAllNoneBMs(SelectAllBMs selectAllBMs) {

        int numberOfSelectedItems = getSelectedCount();

        // Example: 5 of 5 selected deselects all, 3 of 5 selects all; an empty list counts as all
        // selected (0 == 0) and is left as is.
        if (numberOfSelectedItems == model.size()) {
            deselectedAllBookmarks();
        }
        else {
            selectedAllBookmarks();
        }

        updateView();
        SelectedBMs selectedBMs = new SelectedBMs(getSelectedCount());
        communicationBus.post(selectedBMs);
    }

    private void startActivity(CardClickInfo clickInfo) {
        // Counts the opened article in shared preferences, then posts StartActEvent so a bus
        // subscriber can launch the screen.
        sharedPreferencesManager.handleSetNumberOfOpenedArticles();
        StartActEvent startActEvent = new StartActEvent(clickInfo);
        communicationBus.post(startActEvent);
    }

    /**
     * Updates the UI with data model
     */
    @Override
    protected void updateView() {

        // Model callbacks can arrive while no view is bound, so the redraw is skipped then.
        if (view() != null) {
            view().showBookmarks(model);
            view().stopSpinner();
        }
    }
}
