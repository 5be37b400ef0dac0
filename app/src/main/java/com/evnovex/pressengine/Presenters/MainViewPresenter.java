/*
 * Drives the main screen: it switches bottom-bar tabs and their toolbar styling, and turns
 * bookmark and navigation events from the shared Otto bus into calls on the bound MainView.
 * bindView registers the presenter on the bus and unbindView unregisters it, so the @Subscribe
 * handlers run only between those two calls. Bookmark saves, removals and fetches go to the
 * DataModelController singleton along with the GoogleApiClient stored by registerGoogleAPIClient.
 * Bookmark edit-mode actions are posted back onto the bus for the bookmark list rather than called
 * directly.
 */
package com.evnovex.pressengine.Presenters;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.evnovex.pressengine.Events.BookmarkClicked;
import com.evnovex.pressengine.Events.BookmarkEditEvent;
import com.evnovex.pressengine.Events.BookmarkListNeeded;
import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.DeleteSelectedBookmarks;
import com.evnovex.pressengine.Events.DisplayLoadingDialogEvent;
import com.evnovex.pressengine.Events.FinishBookmarkEdit;
import com.evnovex.pressengine.Events.HideBottomBarEvent;
import com.evnovex.pressengine.Events.LaunchRatingPageEvent;
import com.evnovex.pressengine.Events.RemoveSelectedBMs;
import com.evnovex.pressengine.Events.SelectAllBMs;
import com.evnovex.pressengine.Events.SelectedBMs;
import com.evnovex.pressengine.Events.ShareEvent;
import com.evnovex.pressengine.Events.SignOutEvent;
import com.evnovex.pressengine.Events.StartActEvent;
import com.evnovex.pressengine.Events.StartCategoryActEvent;
import com.evnovex.pressengine.Events.StartSettingsAct;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.BookmarkConnection;
import com.evnovex.pressengine.Model.CacheUtils;
import com.evnovex.pressengine.Model.DataModelController;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Model.ListTopics;
import com.evnovex.pressengine.Model.MainViewData;
import com.evnovex.pressengine.Model.StorageManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.BookmarkTab.BookmarkListFragment;
import com.evnovex.pressengine.Views.CategoryTab.CategoriesFragment;
import com.evnovex.pressengine.Views.HomeTab.FeedListFragment;
import com.evnovex.pressengine.Views.MainView;
import com.evnovex.pressengine.Views.MoreFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MainViewPresenter extends BasePresenter<MainViewData, MainView> {

    /**
     * getClass().toString() gives "class " followed by the fully qualified name, and that text is
     * used as the log tag.
     */
    private final String TAG = getClass().toString();

    private Bus communicationBus = PhillyApplication.eventBus;
    /**
     * Keeps register and unregister paired, so repeated bindView or unbindView calls touch the bus
     * only once per bind cycle.
     */
    private boolean isRegister;
    private FAEventManager faEventManager;

    private GoogleApiClient mGoogleApiClient;
    private BookmarkListFragment mBookmarkListFragment;

    /**
     * The analytics manager is a singleton fetched once here and used to record bookmark creates
     * and deletes.
     */
    public MainViewPresenter() {
        faEventManager = FAEventManager.getInstance();
    }

    @Override
    public void bindView(@NonNull MainView view) {
        super.bindView(view);
        if (!isRegister) {
            communicationBus.register(this);
            isRegister = true;
        }
    }

    @Override
    public void unbindView() {
        super.unbindView();
        if (isRegister) {
            communicationBus.unregister(this);
            isRegister = false;
        }
    }

    /**
     * Needs a bound view, because the stored bookmark file name is read through the view's
     * context. The bookmark connection is started only when that name is non-empty; otherwise the
     * client is just kept for later bookmark calls.
     */
    public void registerGoogleAPIClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;

        StorageManager storageManager = new StorageManager();
        String bookmarkFileId = storageManager.getFileName(view().getViewContext());

        if (!(bookmarkFileId.equals(""))) {
            DataModelController.getInstance().startUpBookmarkConnection(mGoogleApiClient);
        }
    }

    /**
     * After this, bookmark handlers pass a null client through to DataModelController.
     */
    public void unregisterGoogleAPIClient() {
        mGoogleApiClient = null;
    }

    /**
     * Each tab gets a newly built fragment and then sets the toolbar colour, logos, heading,
     * border and top-bar hiding explicitly, so no styling carries over from the previous tab. Home
     * is the only tab whose top bar may auto-hide. Unknown ids change nothing, and nothing happens
     * while no view is bound.
     */
    public void navigationSelected(@IdRes int id) {
        if(view() == null) return;
        Fragment selectedFragment;

        switch (id) {
            case R.id.home:
                Log.d(TAG, "Home tab selected");
                selectedFragment = createHomeFragment();
                view().displayFragment(selectedFragment, "Home");
                view().changeToolbarColor(R.color.black_11);
                view().changeToolbarLogo(R.drawable.logo_dallas_white);
                view().showToolbarLogos();
                view().hideHeadingText();
                view().hideToolbarBorder();
                view().enableHideTopBar(true);
                view().hideBookmarkToggleButton();
                view().cancelActionMode();
                break;

            case R.id.find:
                Log.d(TAG, "Find tab selected");
                selectedFragment = createSectionsFragment();
                view().displayFragment(selectedFragment, "Sections");
                view().changeToolbarColor(R.color.approx_white_smoke);
                view().hideToolbarLogos();
                view().enableHideTopBar(false);
                view().showHeadingText(R.string.heading_1);
                view().showToolbarBorder();
                view().hideBookmarkToggleButton();
                view().cancelActionMode();
                break;

            // Unlike the other tabs, this one leaves any running action mode open and shows the
            // bookmark toggle button. Its colour and heading come from applyBookmarkToolbar.
            case R.id.bookmarks:
                Log.d(TAG, "Bookmarks tab selected");
                selectedFragment = createBookmarksFragment();
                view().displayFragment(selectedFragment, "Bookmarks");
                view().showToolbarBorder();
                view().showBookmarkToggleButton();
                view().enableHideTopBar(false);
                applyBookmarkToolbar();
                break;

            case R.id.settings:
                Log.d(TAG, "Settings tab selected");
                selectedFragment = createMoreFragment();
                view().displayFragment(selectedFragment, "More");
                view().changeToolbarColor(R.color.approx_white_smoke);
                view().hideToolbarLogos();
                view().enableHideTopBar(false);
                view().showHeadingText(R.string.heading_3);
                view().showToolbarBorder();
                view().hideBookmarkToggleButton();
                view().cancelActionMode();
                break;

            default:
                break;
        }
    }


    /**
     * Action-mode menu items are not handled here. They become bus events that the bookmark list
     * acts on, and any other id is ignored.
     */
    public void actionSelected(@IdRes int itemId) {
        switch (itemId) {
            case R.id.action_delete:
                communicationBus.post(new DeleteSelectedBookmarks());
                break;
            case R.id.action_check_all:
                communicationBus.post(new SelectAllBMs());
                break;
        }
    }

    /**
     * The home feed always opens on the first topic from ListTopics, passed under "topicKey". That
     * list must have at least one item, and the item is cast to Parcelable so it can go into the
     * Bundle.
     */
    private Fragment createHomeFragment() {
        ListTopics categoryList = new ListTopics();
        Fragment fragment = new FeedListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("topicKey", (Parcelable) categoryList.getCategoryItemList().get(0));
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment createSectionsFragment() {
        return new CategoriesFragment();
    }

    /**
     * The reference is kept so startSpinner can reach the current list. It is replaced each time
     * the bookmarks tab is selected.
     */
    private Fragment createBookmarksFragment() {
        mBookmarkListFragment = new BookmarkListFragment();
        return mBookmarkListFragment;
    }

    private Fragment createMoreFragment() {
        return new MoreFragment();
    }

    private void applyBookmarkToolbar() {
        view().changeToolbarColor(R.color.approx_white_smoke);
        view().hideToolbarLogos();
        view().showHeadingText(R.string.heading_2);
    }

    /**
     * Also called after a bulk delete, so listeners leave edit mode however it ended.
     */
    public void bookmarkToolbarCanceled() {
        communicationBus.post(new FinishBookmarkEdit());
    }

    /**
     * Intentionally empty: the view is updated only from navigation calls and bus events.
     */
    @Override
    protected void updateView() {

    }

    /**
     * Cancels the pending task in the BookmarkConnection singleton when the user skipped sign-in.
     */
    public void userDidNotSignIn() {
        BookmarkConnection.getInstance().cancelTask();
    }

    /**
     * Does nothing until the bookmarks tab has been shown at least once.
     */
    public void startSpinner() {
        if (mBookmarkListFragment != null) {
            mBookmarkListFragment.startSpinner();
        }
    }

    @Subscribe
    public void shareThisArticle(ShareEvent se) {
        view().shareArticle(se.getArticleTitle(), se.getArticleUrl());
    }

    @Subscribe
    public void bookmarkEditMode(BookmarkEditEvent bookmarkEditEvent) {
        view().startActionMode();
    }

    /**
     * Otto dispatches by parameter type, so each acceptIntentMessage overload receives only its
     * own event class.
     */
    @Subscribe
    public void acceptIntentMessage(StartActEvent sae) {
        CardClickInfo info = sae.getClickInfo();

        view().startActivity(info.getCardInfo(), info.getActivityClassName());
    }

    @Subscribe
    public void acceptIntentMessage(StartSettingsAct settingsAct) {
        Bundle data = settingsAct.getSettingsBundle();
        view().startActivity(data, settingsAct.getActivityName());
    }

    /**
     * Category cards differ from StartActEvent only in that they open their activity for a result.
     */
    @Subscribe
    public void acceptIntentMessage(StartCategoryActEvent scae) {
        CardClickInfo info = scae.getClickInfo();
        view().startActivityForResult(info.getCardInfo(), info.getActivityClassName());
    }

    /**
     * isBookmarked() holds the state the user just chose. True means save, with the article first
     * added to the temporary cache. False means remove by id, and an itemId of 42 becomes the
     * string "42" through concatenation. The loading dialog is shown before the model call, and
     * the handler for DisplayLoadingDialogEvent is what can hide it again.
     */
    @Subscribe
    public void feedBookmarkClicked(BookmarkClicked bookmarkClicked) {
        Article article = bookmarkClicked.getArticleToSave();
        if (view() != null) {
            view().displayLoadingDialog(true);
        }
        if (article.isBookmarked()) {
            CacheUtils.getInstance().addTemporaryBookmarkedArticles(article);
            DataModelController.getInstance().saveBookmark(view().getViewContext().getApplicationContext(),
                    article, mGoogleApiClient);
            faEventManager.recordBookmarkCreate(article);
        } else {
            String id = article.getItemId() + "";

            List<Article> articles = new ArrayList<>();
            articles.add(article);

            DataModelController.getInstance().removeBookmarks(view().getViewContext().getApplicationContext(), id, articles, mGoogleApiClient);
            CacheUtils.getInstance().addTemporaryUnBookmarkedArticles(articles);

            faEventManager.recordBookmarkDelete(article);
        }
    }

    /**
     * Removes by the ids carried in the event, with an empty article list. It then closes action
     * mode and posts FinishBookmarkEdit so the bookmark list also leaves edit mode.
     */
    @Subscribe
    public void bookmarkDeleteClicked(RemoveSelectedBMs removeSelectedBookmarks) {
        DataModelController.getInstance().removeBookmarks(view().getViewContext().getApplicationContext(), removeSelectedBookmarks.getListOfIds(), new ArrayList<Article>(), mGoogleApiClient);
        view().cancelActionMode();
        bookmarkToolbarCanceled();
    }


    /**
     * The fetch runs on the application context, so it does not hold on to the activity.
     */
    @Subscribe
    public void bookmarkListRequested(BookmarkListNeeded bookmarkListNeeded) {
            DataModelController.getInstance().retrieveBookmarks(view().getViewContext().getApplicationContext(), mGoogleApiClient);
    }

    /**
     * A count of 0 shows the select_item prompt. Any other count is formatted into the selected
     * string, so 3 becomes String.format(selected, "3").
     */
    @Subscribe
    public void selectedStatusUpdate(SelectedBMs selectedBookmarks) {
        int count = selectedBookmarks.getCount();
        String subtitle;
        Context context = view().getViewContext().getApplicationContext();

        if (count == 0) {
            subtitle = context.getString(R.string.select_item);
        } else {
            subtitle = String.format(context.getString(R.string.selected), String.valueOf(count));
        }

        view().updateActionModeTitle(subtitle);
    }

    /**
     * The only handler that checks for a bound view, so a dialog event arriving between unbind and
     * rebind is dropped.
     */
    @Subscribe
    public void displayLoadingDialog(DisplayLoadingDialogEvent event) {
        if (view() != null) {
            view().displayLoadingDialog(event.isDisplaying());
        }
    }

    /**
     * Passes the event's hide or show request straight to the view.
     */
    @Subscribe
    public void hideBottomBar(HideBottomBarEvent event) {
        view().hideBottomBar(event.isHideRequest());
    }

    @Subscribe
    public void launchRatingPage(LaunchRatingPageEvent ratingEvent) {
        view().launchRatingPage();
    }

    /**
     * The Google sign-out itself runs in the view, which holds the sign-in client.
     */
    @Subscribe
    public void signOut(SignOutEvent signOutEvent) {
        view().signOutOfGoogle();
    }
}
