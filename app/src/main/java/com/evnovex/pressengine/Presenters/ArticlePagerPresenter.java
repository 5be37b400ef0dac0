package com.evnovex.pressengine.Presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import com.evnovex.pressengine.Events.ArticleBMStatusEvent;
import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.DetailTouchEvent;
import com.evnovex.pressengine.Events.NormalScrollEvent;
import com.evnovex.pressengine.Events.PageSwipeEvent;
import com.evnovex.pressengine.Events.SingleImageClick;
import com.evnovex.pressengine.Events.StartActEvent;
import com.evnovex.pressengine.Events.TextSizeChangeEvent;
import com.evnovex.pressengine.Events.TopOfPageEvent;
import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.Model.BookmarkConnection;
import com.evnovex.pressengine.Model.CacheUtils;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.DataModelController;
import com.evnovex.pressengine.Model.ExoPlayerViewManager;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Model.ListTopics;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleSliderView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the article slider. Its model is the list of articles being paged through, or null
 * until a single article arrives from a deep link. It owns the zoom setting, the text tool, the
 * toolbar elevation and bookmark toggling for the page on screen.
 */
public class ArticlePagerPresenter extends BasePresenter<ArrayList<Article>, ArticleSliderView> {

    /**
     * Step between zoom levels. The zoom checks and determineButtonStates only match values that
     * are multiples of 10 between 70 and 150, so a different step would leave both buttons
     * disabled.
     */
    private int ZOOM_PERCENTAGE_INCREMENT = 10;

    private int previousPosition;
    /**
     * Each instance keeps its own position, which getCurrentArticle and updateView read.
     */
    private int startingPosition;
    private String mStartingArticle;
    private boolean isFromTopStories = false;
    private boolean isFromDeepLink = false;
    private int currentArticlePosition = -1;

    /**
     * must maintain a reference to a DataModelController to make retrieve data.
     */
    private DataModelController mDataModelController;
    /**
     * the otto bus for making communication calls.
     */
    private Bus communicationBus;
    /**
     * the context of the current fragment / activity
     */
    private Context viewContext;
    /**
     * keep track of whether the text tool control is visible or not
     */
    private boolean tToolVisibile;
    /**
     * keep track to see if the button is enabled to increase the size of text
     */
    private boolean increaseSizeButtonState;
    /**
     * keep track to see if the button is enabled to decrease the size of text
     */
    private boolean decreaseSizeButtonState;
    /**
     * keep track to see if the toolbar is elevated.
     */
    private boolean toolbarElevated;
    /**
     * keep track of the GoogleApiClient to interface with the Google account.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * the current category item
     */
    private CategoryItem mPagerTopic;
    /**
     * the analytics event recorder
     */
    private FAEventManager faEventManager;
    /**
     * The timer runs for 9 seconds after a deep-link request starts. If it finishes first, the
     * view is told through notifyCountdownTimer. It is only started in bindView when the model is
     * still null.
     */
    private CountDownTimer countDownTimer = new MyCountDownTimer(Constants.TIME_SLOW_CONNECTION, 1000);

    public ArticlePagerPresenter(String startingArticle, CategoryItem topicItem,
                                 boolean isFromTopStories, Article intentArticle) {
        /*
         * set the incoming parameters
         */
        mStartingArticle = startingArticle;
        mDataModelController = DataModelController.getInstance();
        /*
         * set up the communication bus.
         */
        communicationBus = PhillyApplication.eventBus;
        /*
         * set up the analytics event recorder
         */
        faEventManager = FAEventManager.getInstance();
        /*
         * Check what inputs are coming in
         */
        int whichInput = whatInputIsThis(startingArticle, topicItem);
        /*
         * Boolean value determines if the user came from the Top Stories or
         * from another normal category
         */
        this.isFromTopStories = isFromTopStories;
        // Case 0 means both the article id and the topic were given. Case 1 means one of them was
        // null, so the article is fetched on its own later.
        switch (whichInput) {
            case 0:
                //article id and topic are both present
                //get articles data from date model
                if (!isFromTopStories) {
                    // The check is on the title text and ignores case. Only the "Bookmarks" topic
                    // uses getAllArticle, and every other topic gets articles only.
                    if (!topicItem.getTitle().equalsIgnoreCase("Bookmarks")) {
                        model = mDataModelController.getArticlesOnly(topicItem);
                    } else {
                        model = mDataModelController.getAllArticle(topicItem);
                    }

                    // The debug article is put at index 0 before the search below, so the starting
                    // position found afterwards already counts it.
                    PrefsDebugModeManager prefsDebugModeManager = PrefsDebugModeManager.getInstance();
                    //If debug mode is enabled and article id is provided
                    if (prefsDebugModeManager.isDebugModeEnable()
                            && !prefsDebugModeManager.getArticleIdHomeFeedPreference().isEmpty()
                            //If the user goes to the latest headlines
                            && topicItem.getTitle().equalsIgnoreCase("Latest Headlines")) {

                        Article debugArticle = mDataModelController.getDebugArticle();

                        if (debugArticle != null) {
                            //insert the debug article at the start of the model
                            model.add(0, debugArticle);
                        }
                    }
                } else {
                    //get top stories articles
                    //get articles data from date model
                    model = mDataModelController.getTopStoriesArticles(topicItem);
                }
                // set the starting position by comparing the id of the starting article
                // with the ids of the articles in the list
                startingPosition = findArticlePosition(mStartingArticle, model);
                // If the id is not in the list, findArticlePosition returns model.size().
                // getCurrentArticle then returns null instead of indexing past the end.
                break;

            case 1:
                isFromDeepLink = true;
                //the article object will be received asynchronously
                //and then set
                model = null;
                startingPosition = 0;
                // The topic is cleared for deep links, so mPagerTopic stays null. updateView then
                // never treats this pager as the bookmarks feed.
                topicItem = null;
                break;
        }

        /*
         * Set the booleans flags that keep track of the state of the toolbar.
         */
        toolbarElevated = false;
        tToolVisibile = false;
        /*
         * set the flags for the state of the text tool buttons.
         */
        decreaseSizeButtonState = true;
        increaseSizeButtonState = true;
        /*
         * store a reference to the current topic
         */
        mPagerTopic = topicItem;
        /*
         * store the starting position.
         */
        previousPosition = startingPosition;
        // This writes the same value to the field again and is kept in step with
        // previousPosition.
        updateStartingPosition(startingPosition);
    }

    @Override
    public void bindView(@NonNull ArticleSliderView view) {
        super.bindView(view);
        /*
         * register the instance of the model controller in order to facilitate
         * the transference of information from the model to the view.
         *
         * register the presenter class so that it can listen to
         * events that may be posted.
         */
        mDataModelController.registerArticlePresenter(this);
        communicationBus.register(this);

        // A null model means the presenter came from a deep link. It requests the single article
        // and starts the timeout, and articleRetrieved later fills the model.
        if (model == null) {
            countDownTimer.start();
            DataModelController.getInstance().requestSingleArticle(view().getViewContext(), mStartingArticle, false);
        }
    }

    @Override
    public void unbindView() {
        super.unbindView();
        /*
         * unregister the presenter, so that it no longer
         * listens for events
         */
        mDataModelController.unregisterArticlePresenter();
        communicationBus.unregister(this);
        // Cancelling the timer here stops onFinish from calling view() after the view has been
        // unbound, because that call would return null.
        cancelCountDown();

    }

    /**
     * associate the instance variables used to manage the Google account with the presenter.
     *
     * @param mGoogleApiClient the GoogleApiClient used to make connections with the
     *                         Google cloud account.
     */
    public void registerGoogleApiClient(GoogleApiClient mGoogleApiClient) {
        this.mGoogleApiClient = mGoogleApiClient;
    }

    /**
     * Remove the GoogleApiClient from the presenter, typically during the onStop call.
     * very important to avoid memory leaks.
     */
    public void unregisterGoogleApiClient() {
        mGoogleApiClient = null;
    }

    /**
     * update the starting position, when the user moves to another page in the viewpager.
     *
     * @param position the new position to be set to the starting position
     */
    public void updateStartingPosition(int position) {
        startingPosition = position;
    }

    public void updatePreviousPosition(int position) {
        // Videos are stopped only when the page really changes. Repeating the same position leaves
        // playback running.
        if (previousPosition != position) {
            // stop all videos
            ExoPlayerViewManager.stopAllVideos();
        }
        previousPosition = position;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public void setViewContext(Context context) {
        viewContext = context;
        // Button states depend on the saved zoom in the default preferences. That means
        // viewContext must be set before the zoom methods run, and the view should be bound so the
        // button states take effect.
        determineButtonStates(getCurrentTextZoom());
    }

    public String getCurrentArticleID(int position) {
        // A position past the end of a non-empty model is not checked here. It returns "" when
        // there is no model or the position is negative.
        if (model != null && position >= 0 && model.size() > 0) {
            return model.get(position).getItemId();
        }
        return "";
    }

    public Article getCurrentArticle() {
        if (model == null || model.size() == 0 || startingPosition >= model.size()) {
            return null;
        }
        return model.get(startingPosition);
    }

    public boolean isFromDeepLink() {
        return isFromDeepLink;
    }

    /**
     * <p>find the position of the current Article id in the List of Articles
     * for the position to be set when the user first enters the Activity or swipes</p>
     *
     * @param startId  the id of the article to search for
     * @param articles the list of Articles to search through
     * @return the position Index for the String in the List, returns the size of the list if the object is not found
     */
    private int findArticlePosition(String startId, ArrayList<Article> articles) {
        // A linear search with a case-insensitive id match. If there is no match it returns the
        // list size. For example, 5 articles with no match give 5.
        int position = 0;
        for (int i = 0; i < articles.size(); i++) {
            if (startId.equalsIgnoreCase(articles.get(i).getItemId())) {
                break;
            } else {
                position++;
            }
        }
        return position;
    }

    /*
     * begin interface methods to update the view.
     */

    /**
     * respond to the user's request to share the current article. the operation will be passed to the view
     * to accomplish this task using the necessary Android API's.
     */
    public void requestToShareArticle(int position) {
        if (view() == null || model == null) {
            return;
        }
        // The position is not range-checked here. The caller must pass an index inside the model.
        Article articleToShare = model.get(position);

        //send the title and url to the article slider view
        view().shareCurrentArticle(articleToShare.getTitle(), articleToShare.getItemUrl());
        //record the analytics events
        faEventManager.recordShareArticle(articleToShare);
        if (articleToShare.isTopStory()) {
            faEventManager.recordCarouselTopStoryArticleShare(articleToShare);
        }
    }

    /**
     * the user has clicked on the TextT tool. show or hide the text tool depending on if it is visible or not.
     */
    public void textToolClicked() {
        if (view() == null) {
            return;
        }
        /*
         * check if the text tool is visible or not and show or hide it accordingly.
         */
        if (!tToolVisibile) {
            view().showTextTool();
        } else {
            view().hideTextTool(toolbarElevated);
        }
    }


    /**
     * update the state of the text tool's visibility depending on whether or not the tool is visible.
     *
     * @param isTextToolVisible a boolean stating whether or not the text tool is visible.
     */
    public void textToolVisible(boolean isTextToolVisible) {
        tToolVisibile = isTextToolVisible;
    }

    public void increaseTextSizeClicked() {
        int currentSetting = getCurrentTextZoom();
        //test for whether or not the increase button is enabled.
        if (currentSetting <= 140) {
            //increase the text size
            currentSetting += ZOOM_PERCENTAGE_INCREMENT;
            //save the new font zoom
            saveCurrentTextZoom(currentSetting);
            //set the new zoom level to all WebViews
            notifyArticlePresentersOfSizeChange(currentSetting);
            //determine and maybe update the states of the buttons.
            determineButtonStates(currentSetting);
            //record the analytics event
            faEventManager.recordArticleTextIncrease();
        }
    }

    public void decreaseTextSizeClicked() {
        int currentSetting = getCurrentTextZoom();
        //test for whether or not the decrease button is enabled.
        if (currentSetting >= 80) {
            //decrease the text size
            currentSetting -= ZOOM_PERCENTAGE_INCREMENT;
            //save the new font zoom
            saveCurrentTextZoom(currentSetting);
            //set the new zoom level to all WebViews
            notifyArticlePresentersOfSizeChange(currentSetting);
            //determine and maybe update the states of the buttons.
            determineButtonStates(currentSetting);
            //record the analytics event
            faEventManager.recordArticleTextDecrease();

        }
    }

    private int getCurrentTextZoom() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(viewContext);
        // The default is 100 percent when nothing has been saved yet. The same key is read and
        // written in saveCurrentTextZoom.
        return prefs.getInt("webViewFontSize", 100);
    }

    private void saveCurrentTextZoom(int currentZoom) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(viewContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("webViewFontSize", currentZoom);
        // apply() writes the value asynchronously, but the value in memory is visible to the next
        // getInt right away.
        editor.apply();

    }

    private void determineButtonStates(int fontZoom) {
        if (view() == null) {
            return;
        }
        boolean increaseButton = false;
        boolean decreaseButton = false;
        // Any value that is not a multiple of 10 from 70 to 150 falls through with both buttons
        // set to false, which disables both.
        switch (fontZoom) {
            case 70:
                //zoomed out
                increaseButton = true;
                break;
            case 80:
                //zoomed out
                decreaseButton = true;
                increaseButton = true;
                break;
            case 90:
                //zoomed out
                decreaseButton = true;
                increaseButton = true;
                break;
            case 100:
                //normal
                decreaseButton = true;
                increaseButton = true;
                break;
            case 110:
                //zoomed in
                decreaseButton = true;
                increaseButton = true;
                break;
            case 120:
                //zoomed in
                decreaseButton = true;
                increaseButton = true;
                break;
            case 130:
                //zoomed in
                decreaseButton = true;
                increaseButton = true;
                break;
            case 140:
                //zoomed in
                decreaseButton = true;
                increaseButton = true;
                break;
            case 150:
                //zoomed in
                decreaseButton = true;
                break;
        }
        // Only changes in state are passed to the view. The stored flags start as true, so the
        // first call only has to disable buttons.
        if (increaseSizeButtonState && !increaseButton) {
            view().disableMaximizeButton();
        }
        if (!increaseSizeButtonState && increaseButton) {
            view().enableMaximizeButton();
        }
        if (decreaseSizeButtonState && !decreaseButton) {
            view().disableMinimizeButton();
        }
        if (!decreaseSizeButtonState && decreaseButton) {
            view().enableMinimizeButton();
        }
        increaseSizeButtonState = increaseButton;
        decreaseSizeButtonState = decreaseButton;
    }

    private void notifyArticlePresentersOfSizeChange(int newFontSize) {
        //notify all presenters of the new font size
        communicationBus.post(new TextSizeChangeEvent(newFontSize));
    }

    /*
     * end interface methods to communicate with the view.
     */


    /*
     * begin listener code
     */

    /**
     * a touch event has occurred on the page and the text tool should be hidden if it is visible.
     *
     * @param event the event that triggered the call
     */
    @Subscribe
    public void touchEvent(DetailTouchEvent event) {
        if (tToolVisibile) {
            textToolClicked();
        }
    }

    /**
     * the page has reached the top and the toolbar should no longer be elevated.
     *
     * @param event the event that triggered the call
     */
    @Subscribe
    public void fragmentAtTopOfPage(TopOfPageEvent event) {
        if (!tToolVisibile) {
            // view() is not null-checked here or in fragmentScroll, unlike the other handlers.
            // These events are only expected while a view is bound.
            view().setToolbarElevation(0);
        }
        toolbarElevated = false;
    }

    /**
     * the user has used the swipe gesture to move to the next or previous page and the toolbar elevation
     * should be removed if the text tool is not visible.
     *
     * @param event the event that triggered the call
     */
    @Subscribe
    public void articleSwipe(PageSwipeEvent event) {
        if (view() == null) {
            return;
        }
        /*
         * remove the toolbar elevation if the text tool is not visible
         */
        if (!tToolVisibile) {
            view().setToolbarElevation(0);
            toolbarElevated = false;
        }
    }

    /**
     * the user has scrolled the page so elevate the toolbar.
     *
     * @param event the event that triggered the call
     */
    @Subscribe
    public void fragmentScroll(NormalScrollEvent event) {
        view().setToolbarElevation(4);
        toolbarElevated = true;
    }

    /**
     * a bookmarked article has been loaded so display the appropriate bookmark icon for the action bar.
     *
     * @param event the event that contains a reference to a bookmarked article.
     */
    @Subscribe
    public void articleBookmarkUpdate(ArticleBMStatusEvent event) {
        updateBookmarkIcon(event.hasBookmark());
    }

    @Subscribe
    public void imageClickedInArticle(SingleImageClick singleImageClick) {
        /*
         * pass the information to the view so it can start a new activity
         */
        CardClickInfo cardClickInfo = singleImageClick.getClickInfo();
        cardClickInfo.setTopic(mPagerTopic);
        // The item id comes from the article the view reports as current, not from
        // startingPosition.
        cardClickInfo.setItemID(model.get(view().getCurrentArticlePosition()).getItemId());
        view().startActivity(cardClickInfo.getCardInfo(), cardClickInfo.getActivityClassName());
    }

    @Subscribe
    public void acceptIntentMessage(StartActEvent event) {
        /*
         * pass the information to the view for action if a view is bound.
         */
        if (view() == null) {
            return;
        }
        CardClickInfo cardClickInfo = event.getClickInfo();
        view().startActivity(cardClickInfo.getCardInfo(), cardClickInfo.getActivityClassName());
    }
    /*
     * end listener code.
     */

    public void updateBookmarkIcon() {
        if (getCurrentArticle() != null)
            updateBookmarkIcon(getCurrentArticle().isBookmarked());
    }

    /**
     * update the action bar icon that shows whether or not the current article is bookmarked.
     *
     * @param isBookMarked whether or not the article is bookmarked, if true, set the Bookmark Icon to
     *                     a folded ribbon, else show the outlined View.
     */
    private void updateBookmarkIcon(boolean isBookMarked) {
        if (view() == null) {
            return;
        }
        if (isBookMarked) {
            view().changeBookmarkIcon(R.drawable.ic_bookmark_solid_24_red);
        } else {
            view().changeBookmarkIcon(R.drawable.ic_bookmark_outline_on_dark);
        }
    }

    public void bookMarkToggleClicked(int currentArticlePosition) {
        if (model == null) {
            return;
        }
        if (view() != null) {
            view().displayLoadingDialog(true);
        }
        this.currentArticlePosition = currentArticlePosition;
        // Article.isBookmarked is read before the save or remove call and then flipped right away,
        // so the icon changes before the model replies.
        Article articleToBookMark = model.get(currentArticlePosition);
        //article is not yet bookmarked, switch to bookmarked
        if (!articleToBookMark.isBookmarked()) {
            // The article is added to the temporary bookmark cache before the save, which keeps
            // the cached state consistent while the save is still pending.
            CacheUtils.getInstance().addTemporaryBookmarkedArticles(articleToBookMark);

            // viewContext must already be set through setViewContext, or this call throws.
            DataModelController.getInstance().saveBookmark(viewContext.getApplicationContext(),
                    articleToBookMark,
                    mGoogleApiClient);

            articleToBookMark.setIsBookMarked(true);
            updateBookmarkIcon(true);
            faEventManager.recordBookmarkCreate(articleToBookMark);
        } else {
            List<Article> bookmarksToRemove = new ArrayList<>();
            bookmarksToRemove.add(articleToBookMark);

            CacheUtils.getInstance().addTemporaryUnBookmarkedArticles(bookmarksToRemove);

            String stringID = articleToBookMark.getItemId();
            DataModelController.getInstance().removeBookmarks(
                    viewContext.getApplicationContext(),
                    stringID,
                    bookmarksToRemove,
                    mGoogleApiClient);

            articleToBookMark.setIsBookMarked(false);
            updateBookmarkIcon(false);

            faEventManager.recordBookmarkDelete(articleToBookMark);
        }
    }

    public void receiveMessageFromModel(String msg) {
        if (view() != null) {
            view().displayLoadingDialog(false);
            if (!TextUtils.isEmpty(msg)) {
                view().showToastMessage(msg);
            }
        }
    }

    public void userDidNotSignIn() {
        BookmarkConnection.getInstance().cancelTask();
    }

    public void thereWasABookmarkFailure() {
        updateView();
    }

    public void articleRetrieved() {
        // The model is only replaced while it is empty or null, so a late reply does not overwrite
        // a list that is already loaded.
        if (model == null || model.size() == 0){
            //article has been loaded, set the article and update view.
            model = mDataModelController.getSingleArticle();
            // This assumes getSingleArticle returns at least one article. An empty list throws
            // here.
            faEventManager.recordNotificationOpen(model.get(0));
            if (view() == null) {
                return;
            }
            updateView();
        }
    }

    public void notifyArticleNotExist() {
        faEventManager.recordNotificationOpenFailure(mStartingArticle);
        // The failure is always recorded. The view is told only when no article is on screen yet.
        if (view() == null || getCurrentArticle() != null) {
            return;
        }
        view().notifyArticleNotExist();
    }

    public void backupLoaded() {
        //get articles data from date model
        if (!isFromTopStories) {
            model = mDataModelController.getArticlesOnly(mPagerTopic);
        } else {
            model = mDataModelController.getTopStoriesArticles(mPagerTopic);
        }
        // The same not-found rule applies as in the constructor. A missing id gives the list size.
        startingPosition = findArticlePosition(mStartingArticle, model);
        view().clearAdapter(startingPosition);
        updateView();
    }

    /**
     * private helper method to determine which inputs were supplied: 0 when both the starting article
     * and the topic are present, 1 otherwise.
     */
    private int whatInputIsThis(String startingArticle, CategoryItem topicItem) {
        if (startingArticle == null || topicItem == null) {
            return 1;
        }
        return 0;
    }

    /**
     * Update the view, hiding the bookmark icon when the current topic is the Bookmarks feed.
     * Any method that will cause the activity's view to be updated should use this method.
     */
    @Override
    protected void updateView() {
        if (model == null) {
            return;
        }
        // The bookmarks topic is looked up by index each call and compared with equals against
        // mPagerTopic.
        CategoryItem bookmarks = new ListTopics().getCategoryItemList().get(ListTopics.BOOKMARKS_FEED);
        if (model.size() != 0) {
            view().showArticles(model);
        }
        // The position is applied even when the model is empty, with no articles shown.
        view().setCurrentArticle(startingPosition);

        if (mPagerTopic != null && mPagerTopic.equals(bookmarks)) {
            //user is on the bookmark page, do not show the bookmark icon
            view().hideBookmarkIcon();
            view().setTextToolMargin((int) view().getViewContext().getResources().getDimension(R.dimen.text_tool_margin_no_bookmarks));
        }
    }

    public class MyCountDownTimer extends CountDownTimer {
        private MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // onFinish can run while no view is bound, in which case view() returns null.
            // unbindView cancels the timer to prevent that.
            view().notifyCountdownTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
