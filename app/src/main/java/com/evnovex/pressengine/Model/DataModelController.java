/*
 * A singleton that sits between presenters and background network services. Each request method
 * packs a Bundle that carries one shared result receiver and starts a job service on SDK 26 and
 * later, or a plain service below that. The receiver's callback writes the returned feeds, single
 * articles and bookmarks into two in-memory stores, then notifies whichever presenters are
 * registered at that moment. Presenters sit in one slot per kind plus a map keyed by category, and
 * they stop getting callbacks only once they unregister. Bookmark saves and removals remember
 * which articles they touched, so a failure result can reset those articles' bookmark flags; a
 * pending flag holds back the "hide loading" notice until some presenter registers.
 */
package com.evnovex.pressengine.Model;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;
import com.evnovex.pressengine.Model.FeedItems.FeedItem;
import com.evnovex.pressengine.Model.FeedItems.ListFeedItem;
import com.evnovex.pressengine.Networking.BookmarkFetchJobService;
import com.evnovex.pressengine.Networking.BookmarkFetchService;
import com.evnovex.pressengine.Networking.DataRequestJobServiceHomeFeed;
import com.evnovex.pressengine.Networking.DataRequestReceiver;
import com.evnovex.pressengine.Networking.DataRequestServiceHomeFeed;
import com.evnovex.pressengine.Networking.RemoveBookmarksJobService;
import com.evnovex.pressengine.Networking.RemoveBookmarksService;
import com.evnovex.pressengine.Networking.SaveBookmarkJobService;
import com.evnovex.pressengine.Networking.SaveBookmarkService;
import com.evnovex.pressengine.Presenters.ArticleDetailPresenter;
import com.evnovex.pressengine.Presenters.ArticlePagerPresenter;
import com.evnovex.pressengine.Presenters.BookmarkListPresenter;
import com.evnovex.pressengine.Presenters.CategoryFeedPresenter;
import com.evnovex.pressengine.Presenters.FeedListPresenter;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcels;

public class DataModelController {

    /**
     * Articles whose bookmark removal is in flight. removeBookmarks stores the caller's list
     * itself rather than a copy. The list is swapped for an empty one after a failure or after a
     * result that carries a message.
     */
    private List<Article> articlesTriedToUnBookmark = new ArrayList<>();
    /**
     * Article from the last saveBookmark(Context, Article, …) call. It is reset to null when a
     * failure is handled or when a message result arrives.
     */
    private Article articleTriedToBookmark;
    /**
     * Set only by a RESULT_BOOKMARK_ACTION_FAIL result. If no presenter was registered to hear it,
     * it stays true, and the next feed, pager or bookmark registration sends the empty-message
     * notice and clears it.
     */
    private boolean needToHideLoadingDialog = false;

    /**
     * Sole instance. getInstance creates it lazily, and initialize replaces it unconditionally.
     */
    private static DataModelController instance;
    private FeedItemDatabase mFeedItemDatabase;
    private BookmarkDatabase mBookmarkDatabase;

    //points to listeners of changes to the database
    private BookmarkListPresenter registeredBookmarkPresenter;
    private CategoryFeedPresenter categoryFeedPresenter;
    private ArticleDetailPresenter articleDetailPresenter;
    private ArticlePagerPresenter registeredArticlePresenter;
    /**
     * One feed presenter per category. Registering a second presenter for an equal key replaces
     * the first.
     */
    private HashMap<CategoryItem, FeedListPresenter> registeredPresenters;

    /**
     * One receiver is passed to every service, so every result lands in the callback built in
     * setupServiceReceiver, whichever request produced it.
     */
    private DataRequestReceiver messageReceiver;
    private RemoteBMConnection bookmarkConnection;


    /**
     * Synchronized so that two threads calling this before any instance exists cannot each build a
     * controller.
     */
    public static synchronized DataModelController getInstance() {
        if (instance == null) {
            instance = new DataModelController();
        }
        return instance;
    }

    /**
     * Drops the current instance along with its stores, registered presenters, pending bookmark
     * records and receiver, and builds a fresh one. A service still holding the old receiver
     * reports back through the old instance's callback.
     */
    public static synchronized void initialize() {
        instance = new DataModelController();
    }

    /**
     * Both stores and the presenter map are created before the receiver, so they already exist by
     * the time any service result is delivered.
     */
    private DataModelController() {
        mFeedItemDatabase =  new FeedItemDatabase();
        mBookmarkDatabase =  new BookmarkDatabase();
        registeredPresenters = new HashMap<>();
        bookmarkConnection = BookmarkConnection.getInstance();

        setupServiceReceiver();
    }

    /**
     * Registration replays a pending failed-bookmark notice, so a screen that appears after the
     * failure still gets the empty message.
     */
    public void registerPresenter(FeedListPresenter presenter, CategoryItem item) {
        registeredPresenters.put(item, presenter);
        notifyPresentersOfFailedBookmarkAction();
    }


    public void unregisterPresenter(CategoryItem item) {
        registeredPresenters.remove(item);
    }

    public void registerArticlePresenter(ArticlePagerPresenter presenter) {
        registeredArticlePresenter = presenter;
        notifyPresentersOfFailedBookmarkAction();
    }

    public void unregisterArticlePresenter() {
        registeredArticlePresenter = null;
    }


    /**
     * Same replay of a pending failed-bookmark notice as the other registration methods, here for
     * the bookmark list.
     */
    public void registeredBookmarkPresenter(BookmarkListPresenter presenter) {
        registeredBookmarkPresenter = presenter;
        notifyPresentersOfFailedBookmarkAction();
    }

    public void unregisterBookmarkPresenter() {
        registeredBookmarkPresenter = null;
    }

    /**
     * Unlike the feed, pager and bookmark registrations, this does not replay the failed-bookmark
     * notice.
     */
    public void registerArticleDetailPresenter(ArticleDetailPresenter presenter) {
        articleDetailPresenter = presenter;
    }

    public void unregisterArticleDetailPresenter() {
        articleDetailPresenter = null;
    }

    public void registerCategoryFeedPresenter(CategoryFeedPresenter categoryFeedPresenter) {
        this.categoryFeedPresenter = categoryFeedPresenter;
    }

    public void unregisterCategoryFeedPresenter() {
        this.categoryFeedPresenter = null;
    }


    /**
     * The category is wrapped with Parceler under "RequestCategory". On SDK 26 (Android 8.0) and
     * later the request goes through the job service's enqueueWork, because that release limits
     * starting background services; older releases call startService directly.
     */
    public void requestDataNewFeed(CategoryItem category, Context context) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("RequestCategory", Parcels.wrap(category));
        bundle.putParcelable("Callback", messageReceiver);

        if (Build.VERSION.SDK_INT >= 26){
            Intent intent = new Intent(context, DataRequestJobServiceHomeFeed.class);
            intent.putExtras(bundle);

            DataRequestJobServiceHomeFeed.enqueueWork(context, intent);
        } else {
            Intent intent = new Intent(context, DataRequestServiceHomeFeed.class);
            intent.putExtras(bundle);
            context.startService(intent);
        }
    }

    /**
     * Uses the same services as feed requests but sends no category. "IsForDebugMode" is only
     * written when true, so its absence means a normal single-article request.
     */
    public void requestSingleArticle(Context context, String articleURL,
                                     boolean isForDebugMode) {
        Bundle bundle = new Bundle();
        bundle.putString("RequestedArticle", articleURL);
        if (isForDebugMode) {
            bundle.putBoolean("IsForDebugMode",true);
        }
        bundle.putParcelable("Callback", messageReceiver);
        if (Build.VERSION.SDK_INT >= 26){
            Intent intent = new Intent(context, DataRequestJobServiceHomeFeed.class);
            intent.putExtras(bundle);

            DataRequestJobServiceHomeFeed.enqueueWork(context, intent);
        } else {
            Intent intent = new Intent(context, DataRequestServiceHomeFeed.class);
            intent.putExtras(bundle);
            context.startService(intent);
        }
    }

    /**
     * The "RequestedArticleBody" flag marks a body-only fetch for this URL. Its result is handled
     * in the RESULT_ARTICLE_BODY branch of the callback.
     */
    public void requestArticleBody(Context context, String articleURL) {
        Bundle bundle = new Bundle();
        bundle.putString("RequestedArticle", articleURL);
        bundle.putBoolean("RequestedArticleBody",true);

        bundle.putParcelable("Callback", messageReceiver);
        if (Build.VERSION.SDK_INT >= 26){
            Intent intent = new Intent(context, DataRequestJobServiceHomeFeed.class);
            intent.putExtras(bundle);

            DataRequestJobServiceHomeFeed.enqueueWork(context, intent);
        } else {
            Intent intent = new Intent(context, DataRequestServiceHomeFeed.class);
            intent.putExtras(bundle);
            context.startService(intent);
        }
    }

    public void startUpBookmarkConnection(GoogleApiClient client) {
        bookmarkConnection.registerClient(client);
    }

    /**
     * The client is registered on the shared bookmark connection before the service starts. The ID
     * string is passed unchanged under "IDs", and the article list is kept so a failure can set
     * each article back to bookmarked.
     */
    public void removeBookmarks(Context context, String bookmarkIdsToRemove,
                                List<Article> articlesTriedToUnBookmark,
                                GoogleApiClient client) {
        this.articlesTriedToUnBookmark = articlesTriedToUnBookmark;
        bookmarkConnection.registerClient(client);

        Bundle bundle = new Bundle();
        bundle.putParcelable("Callback", messageReceiver);
        bundle.putString("IDs", bookmarkIdsToRemove);

        if (Build.VERSION.SDK_INT >= 26){
            Intent intent = new Intent(context, RemoveBookmarksJobService.class);
            intent.putExtras(bundle);

            RemoveBookmarksJobService.enqueueWork(context, intent);
        } else {
            Intent intent = new Intent(context, RemoveBookmarksService.class);
            intent.putExtras(bundle);
            context.startService(intent);
        }
    }

    /**
     * Records the article so that a failure result can reset its flag to false. Only its item ID
     * goes to the service.
     */
    public void saveBookmark(Context context, Article article, GoogleApiClient client) {
        articleTriedToBookmark = article;
        String ID = article.getItemId();

        bookmarkConnection.registerClient(client);

        Bundle bundle = new Bundle();
        bundle.putString("ID", ID);
        bundle.putParcelable("Callback", messageReceiver);

        if (Build.VERSION.SDK_INT >= 26){
            Intent intent = new Intent(context, SaveBookmarkJobService.class);
            intent.putExtras(bundle);

            SaveBookmarkJobService.enqueueWork(context, intent);
        } else {
            Intent intent = new Intent(context, SaveBookmarkService.class);
            intent.putExtras(bundle);
            context.startService(intent);
        }
    }

    /**
     * This overload records no article, so a failure reverts nothing for this call. An article
     * recorded by an earlier Article-based call stays pending until a failure or a message result
     * clears it.
     */
    public void saveBookmark(Context context, String articleId, GoogleApiClient client) {
        bookmarkConnection.registerClient(client);

        Bundle bundle = new Bundle();
        bundle.putString("ID", articleId);
        bundle.putParcelable("Callback", messageReceiver);

        if (Build.VERSION.SDK_INT >= 26){
            Intent intent = new Intent(context, SaveBookmarkJobService.class);
            intent.putExtras(bundle);

            SaveBookmarkJobService.enqueueWork(context, intent);
        } else {
            Intent intent = new Intent(context, SaveBookmarkService.class);
            intent.putExtras(bundle);
            context.startService(intent);
        }
    }

    /**
     * Registers the client and starts the bookmark fetch with only the shared receiver in the
     * bundle.
     */
    public void retrieveBookmarks(Context context, GoogleApiClient client) {
        bookmarkConnection.registerClient(client);

        Bundle bundle = new Bundle();
        bundle.putParcelable("Callback", messageReceiver);

        if (Build.VERSION.SDK_INT >= 26){
            Intent intent = new Intent(context, BookmarkFetchJobService.class);
            intent.putExtras(bundle);

            BookmarkFetchJobService.enqueueWork(context, intent);
        } else {
            Intent intent = new Intent(context, BookmarkFetchService.class);
            intent.putExtras(bundle);
            context.startService(intent);
        }
    }


    public List<ArticleGalleryDetail> getGalleryFromArticle(CategoryItem category, String productID) {
        return null;
    }

    /**
     * Concatenates the articles of every category in a fresh ListTopics, in list order, skipping
     * categories whose lists are empty. A category titled "Bookmarks" may contribute cached
     * articles through the overload below.
     */
    public ArrayList<Article> getAllArticle() {
        ListTopics listTopics = new ListTopics();
        ArrayList<Article> articleList = new ArrayList<>();
        for (CategoryItem item : listTopics.getCategoryItemList()) {
            ArrayList<Article> listArticles = getAllArticle(item);
            if (listArticles.size() > 0) {
                articleList.addAll(listArticles);
            }
        }
        return articleList;
    }

    public ArrayList<Article> getAllArticle(CategoryItem category) {
        // The title is matched ignoring case. For "Bookmarks" with nothing stored yet, for example
        // before any saved items have arrived, the cached bookmark list is returned instead of an
        // empty list.
        if (category.getTitle().equalsIgnoreCase("Bookmarks")) {
            ArrayList<Article> listArticles = mFeedItemDatabase.getArticles(category, Constants.ArticleType.ALL);
            if (listArticles.size() > 0) {
                return listArticles;
            } else {
                return CacheUtils.getInstance().loadArticlesFromCache();
            }
        } else {
            return mFeedItemDatabase.getArticles(category, Constants.ArticleType.ALL);
        }
    }

    public ArrayList<Article> getArticlesOnly(CategoryItem category) {
        return mFeedItemDatabase.getArticles(category, Constants.ArticleType.ARTICLE_ONLY);
    }

    public ArrayList<Article> getTopStoriesArticles(CategoryItem category) {
        return mFeedItemDatabase.getArticles(category, Constants.ArticleType.TOP_STORIES);
    }

    /**
     * Returns null when no single article is stored, and notifySingleArticlePresenter relies on
     * that. The flag is only ever raised here: an article missing from the cache keeps whatever
     * flag it already had.
     */
    public ArrayList<Article> getSingleArticle() {
        if(mFeedItemDatabase.getSingleArticle().size() > 0) {
            Article a = mFeedItemDatabase.getSingleArticle().get(0);
            if (CacheUtils.getInstance().loadArticlesFromCache().contains(a)) {
                a.setIsBookMarked(true);
            }
            return mFeedItemDatabase.getSingleArticle();
        }
        return null;
    }

    public Article getDebugArticle() {
        return mFeedItemDatabase.getDebugArticle();
    }


//====================================================================================================================================================================
//Helpers

    private void setupServiceReceiver() {
        // new Handler() binds to the Looper of the thread that builds the controller, so results
        // are delivered on that thread.
        messageReceiver = new DataRequestReceiver(new Handler());
        messageReceiver.setReceiver(new DataRequestReceiver.Receiver() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // The pager's countdown is cancelled for every result code before any branch runs.
                if (registeredArticlePresenter != null) {
                    registeredArticlePresenter.cancelCountDown();
                }

                //success
                if (resultCode == Constants.SERVICE.RESULT_OK) {
                    CategoryItem requested = null;
                    // An authorization error ends handling early. Only the "Latest Headlines"
                    // presenter is told, and no store is updated and no message or change notice
                    // is sent.
                    if (resultData.containsKey("authorization_error")) {
                        notifyRefreshToken();
                        return;
                    }
                    //Get Requested category
                    if (resultData.containsKey("requestedCategory")) {
                        requested = (CategoryItem) Parcels.unwrap(resultData.getParcelable("requestedCategory"));
                    }

                    if (resultData.containsKey("feedItems")) {
                        ListFeedItem mArticles = Parcels.unwrap(resultData.getParcelable("feedItems"));

                        // A null or empty feed sends the category screen back. Handling still
                        // falls through to the saved-bookmark, backup and message steps below.
                        if (mArticles != null && mArticles.getFeedItemList().size() > 0) {
                            ArrayList<FeedItem> listArticle = new ArrayList<>(mArticles.getFeedItemList());

                            // No requested category means a single-article request. Its first item
                            // is cast to Article and stored either in the debug slot or in the
                            // single-article slot.
                            if (requested == null) {
                                if (resultData.containsKey("isForDebugMode")
                                        && resultData.getBoolean("isForDebugMode")) {
                                    mFeedItemDatabase.updateDebugArticle( (Article) listArticle.get(0));
                                    notifySingleArticlePresenter(((Article) listArticle.get(0)).getItemId(), true);
                                } else {
                                    mFeedItemDatabase.updateSingleArticle((Article) listArticle.get(0));
                                    notifySingleArticlePresenter(((Article) listArticle.get(0)).getItemId(), false);
                                }
                            } else {
                                // After the merge, bookmark flags are reapplied from the bookmark
                                // store, so the category's feed reflects bookmarks saved earlier.
                                mFeedItemDatabase.updateModel(listArticle, requested);

                                //update bookmark status
                                mFeedItemDatabase.updateBookmarkStatus(requested, mBookmarkDatabase.getBookmarks());
                            }
                        } else {
                            if (categoryFeedPresenter != null) {
                                categoryFeedPresenter.navBack();
                            }
                        }
                    }
                    //saved bookmarks returned, update database
                    if (resultData.containsKey("savedBMs")) {
                        // The serialized bookmarks are parsed by the bookmark store, and feed
                        // flags are then reapplied. Here requested is still null unless this same
                        // result also named a category.
                        String mSerializedBookmarks = resultData.getString("savedBMs");
                        mBookmarkDatabase.updateDatabase(mSerializedBookmarks);
                        mFeedItemDatabase.updateBookmarkStatus(requested, mBookmarkDatabase.getBookmarks());
                    }

                    if (resultData.containsKey("savedItems")) {
                        ListFeedItem mList = Parcels.unwrap(resultData.getParcelable("savedItems"));
                        ArrayList<FeedItem> mArticles = new ArrayList<>();

                        if (mList != null) {
                            mArticles.addAll(mList.getFeedItemList());
                        }

                        // The bookmarks category is taken by its index constant from a fresh
                        // ListTopics, and the saved items replace its contents before the bookmark
                        // list presenter is told.
                        CategoryItem bookmarkTopic = new ListTopics().getCategoryItemList().get(ListTopics.BOOKMARKS_FEED);

                        mFeedItemDatabase.updateBookmarks(mArticles, bookmarkTopic);
                        notifyBookmarkPresenterOfChange(mArticles);
                    }
                    //backup message from service
                    if(resultData.containsKey("backupSuccess")) {
                        if(registeredArticlePresenter != null){
                            registeredArticlePresenter.backupLoaded();
                        }
                    }

                    // Exactly one of these runs for each RESULT_OK that was not cut short. A
                    // message goes to the presenters and settles the pending bookmark records;
                    // otherwise every feed presenter is refreshed from the store.
                    if (resultData.containsKey("message")) {
                        String message = resultData.getString("message");
                        notifyPresentersOfMessage(message);
                        clearArticleBookmarkAction();
                    } else {
                        notifyPresentersOfChange();
                    }

                } else if (resultCode == Constants.SERVICE.RESULT_OK_SINGLE) {
                    // An error on a single-article result is routed by debug mode: the "Latest
                    // Headlines" feed presenter in debug mode, otherwise the pager presenter.
                    if (resultData.containsKey("error")) {
                        if (resultData.containsKey("isForDebugMode")
                                && resultData.getBoolean("isForDebugMode")) {

                            // Stops at the first key titled "Latest Headlines", ignoring case. The
                            // order in which keys are visited follows the HashMap and not the
                            // order of registration.
                            Iterator iterator = registeredPresenters.keySet().iterator();
                            while (iterator.hasNext()) {
                                CategoryItem item = (CategoryItem) iterator.next();
                                FeedListPresenter p = registeredPresenters.get(item);

                                if (item.getTitle().equalsIgnoreCase("Latest Headlines")) {
                                    if(p != null) {
                                        p.notifyArticleNotExist();
                                    }
                                    break;
                                }
                            }

                        } else {
                            if (registeredArticlePresenter != null) {
                                registeredArticlePresenter.notifyArticleNotExist();
                            }
                        }
                    } else {
                        if (resultData.containsKey("feedItems")) {
                            ListFeedItem mList = Parcels.unwrap(resultData.getParcelable("feedItems"));
                            ArrayList<FeedItem> mArticles = new ArrayList<>();

                            if (mList != null) {
                                mArticles.addAll(mList.getFeedItemList());
                            }

                            // An empty result stores nothing and notifies nobody.
                            if (mArticles.isEmpty()) {
                                return;
                            }

                            if (resultData.containsKey("isForDebugMode")
                                    && resultData.getBoolean("isForDebugMode")) {
                                mFeedItemDatabase.updateDebugArticle((Article) mArticles.get(0));
                                notifySingleArticlePresenter(((Article) mArticles.get(0)).getItemId(), true);
                            } else {
                                mFeedItemDatabase.updateSingleArticle((Article) mArticles.get(0));
                                notifySingleArticlePresenter(((Article) mArticles.get(0)).getItemId(), false);
                            }
                        }
                    }
                } else if (resultCode == Constants.SERVICE.RESULT_ARTICLE_BODY) {
                    // Body results only reach the detail presenter. An Article with no content
                    // elements first shows the bottom view and stops the progress bar, and the
                    // item is still passed on.
                    ListFeedItem mArticles = Parcels.unwrap(resultData.getParcelable("feedItems"));

                    if (mArticles != null) {
                        if (mArticles.getFeedItemList().size() > 0) {
                            ArrayList<FeedItem> listArticle = new ArrayList<>(mArticles.getFeedItemList());
                            FeedItem feedItem = listArticle.get(0);

                            if ( feedItem instanceof Article && ((Article) feedItem).getContentElementList().size() == 0) {
                                setDisplayBottomView();
                                setDisableProgressBar();
                            }
                            notifyRequestArticleBody(feedItem);
                        }
                    }
                }
                else if (resultCode == Constants.SERVICE.RESULT_BOOKMARK_ACTION_FAIL) {
                    // The flag is set before the notice is sent, so registered presenters get the
                    // empty message at once. If none are registered, the flag waits for the next
                    // registration.
                    needToHideLoadingDialog = true;
                    notifyPresentersOfFailedBookmarkAction();
                    thereWasAFailure();
                }
            }

        });
    }

    private void notifyRequestArticleBody(FeedItem feedItem) {
        // The item is assumed to be an Article. Its bookmark flag is recomputed from the cache
        // before the identity check against the detail presenter's model.
        Article a = (Article) feedItem;
        a = checkBookMarkItem(a);
        // The model is pushed only while the detail presenter reports that no article is visible
        // and the body is that of its own article (after a swipe the slot holds the next page).
        // It then marks itself visible, so a later body result does not overwrite the shown
        // article.
        if (articleDetailPresenter != null && !articleDetailPresenter.isArticleVisible()
                && a.getItemId().equals(articleDetailPresenter.getModel().getItemId())) {
            articleDetailPresenter.setModel(a);
            articleDetailPresenter.articleVisible(true);
            articleDetailPresenter.updateView();
        }
    }

    /**
     * Does nothing when no detail presenter is registered.
     */
    private void setDisplayBottomView() {
        if (articleDetailPresenter != null ) {
            articleDetailPresenter.displayBottomView();
        }
    }

    /**
     * Does nothing when no detail presenter is registered.
     */
    private void setDisableProgressBar() {
        if (articleDetailPresenter != null ) {
            articleDetailPresenter.disableProgressBar();
        }
    }


    /**
     * Unlike getSingleArticle, this sets the flag both ways from cache membership: true when the
     * cache contains the article, false otherwise.
     */
    private Article checkBookMarkItem(Article a) {
        if (CacheUtils.getInstance().loadArticlesFromCache().contains(a)) {
            a.setIsBookMarked(true);
        }else{
            a.setIsBookMarked(false);
        }

        return a;
    }

    /**
     * Runs when a result carries a message. The pending save and removal records are dropped, so a
     * later failure has nothing to revert.
     */
    private void clearArticleBookmarkAction() {
        articleTriedToBookmark = null;
        articlesTriedToUnBookmark = new ArrayList<>();
    }

    /**
     * The flags are reverted before any presenter is notified, so updateBookmarkIcon reads the
     * restored state. For example, an article whose save failed shows unbookmarked, and each
     * article in a failed removal shows bookmarked again.
     */
    private void thereWasAFailure() {
        if (registeredBookmarkPresenter != null) {
            registeredBookmarkPresenter.thereWasAFailure();
        }

        if (articleTriedToBookmark != null) {
            articleTriedToBookmark.setIsBookMarked(false);
        }

        if (articlesTriedToUnBookmark.size() > 0) {
            for (Article a : articlesTriedToUnBookmark) {
                a.setIsBookMarked(true);
            }
        }
        articleTriedToBookmark = null;
        articlesTriedToUnBookmark = new ArrayList<>();

        for (CategoryItem item : registeredPresenters.keySet()) {
            FeedListPresenter p = registeredPresenters.get(item);
            if (p != null) {
                p.thereWasABookmarkFailure();
            }
        }

        if (registeredArticlePresenter != null) {
            registeredArticlePresenter.thereWasABookmarkFailure();
            registeredArticlePresenter.updateBookmarkIcon();
        }
    }

    /**
     * Every item is cast to Article before being handed to the bookmark list presenter. Nothing is
     * built when no bookmark list presenter is registered.
     */
    private void notifyBookmarkPresenterOfChange(List<FeedItem> items) {
        if (registeredBookmarkPresenter != null) {
            List<Article> bookmarkedArticles = new ArrayList<>();
            for (int x = 0; x < items.size(); x ++) {
                bookmarkedArticles.add((Article) items.get(x));
            }
            registeredBookmarkPresenter.bookmarksChanged(bookmarkedArticles);
        }
    }

    /**
     * Debug results reach only the first "Latest Headlines" feed presenter. A normal result
     * reaches the pager presenter only if getSingleArticle finds a stored article, and that call
     * also refreshes the article's bookmark flag from the cache.
     */
    private void notifySingleArticlePresenter(final String id, boolean isForDebugMode) {
        if (isForDebugMode) {

            Iterator iterator = registeredPresenters.keySet().iterator();
            while (iterator.hasNext()) {
                CategoryItem item = (CategoryItem) iterator.next();
                FeedListPresenter p = registeredPresenters.get(item);

                if (item.getTitle().equalsIgnoreCase("Latest Headlines")) {
                    if(p != null) {
                        p.articleRetrieved();
                    }
                    break;
                }
            }

        } else {
            if (registeredArticlePresenter != null) {
                if (getSingleArticle() != null) {
                    registeredArticlePresenter.articleRetrieved();
                }
            }
        }
    }

    private void notifyRefreshToken() {
        // Only the first key titled "Latest Headlines" gets handleExpiredToken, and the loop then
        // stops.
        for (CategoryItem item : registeredPresenters.keySet()) {
            FeedListPresenter p = registeredPresenters.get(item);

            if (item.getTitle().equalsIgnoreCase("Latest Headlines")) {
                if(p != null) {
                    p.handleExpiredToken();
                }
                break;
            }
        }
    }


    /**
     * A category with no configured feed, or with no presenter, makes the category feed presenter
     * navigate back. This happens once for each such category; its presenter gets an empty feed.
     */
    private void notifyPresentersOfChange() {
        // Each registered category is checked against what the feed store currently holds for it.
        for (CategoryItem item : registeredPresenters.keySet()) {
            FeedListPresenter p = registeredPresenters.get(item);

            List<FeedItem> configuredFeed = mFeedItemDatabase.getFeed(item);

            if (p != null && configuredFeed != null && configuredFeed.size() > 0) {
                p.currentModelChanged(configuredFeed);
            } else {
                if (p != null) {
                    // Nothing stored (a failed request): the presenter still ends its spinner.
                    p.currentModelChanged(new ArrayList<FeedItem>());
                }
                if (categoryFeedPresenter != null) {
                    categoryFeedPresenter.navBack();
                }
            }
        }
    }


    /**
     * Messages go to the pager presenter, every feed presenter and the bookmark list. The detail
     * and category feed presenters are not told.
     */
    private void notifyPresentersOfMessage(String message) {
        if (registeredArticlePresenter != null) {
            registeredArticlePresenter.receiveMessageFromModel(message);
        }

        for (CategoryItem item : registeredPresenters.keySet()) {
            FeedListPresenter p = registeredPresenters.get(item);
            if (p != null) {
                p.receiveMessageFromModel(message);
            }
        }

        if (registeredBookmarkPresenter != null) {
            registeredBookmarkPresenter.receiveMessageFromModel(message);
        }
    }


    /**
     * Each registered presenter gets an empty string. The flag is cleared once any presenter
     * receives it; with none registered it stays set for the next registration.
     */
    private void notifyPresentersOfFailedBookmarkAction() {
        if (needToHideLoadingDialog) {
            if (registeredArticlePresenter != null) {
                registeredArticlePresenter.receiveMessageFromModel("");
                needToHideLoadingDialog = false;
            }

            for (CategoryItem item : registeredPresenters.keySet()) {
                FeedListPresenter p = registeredPresenters.get(item);
                p.receiveMessageFromModel("");
                needToHideLoadingDialog = false;
            }

            if (registeredBookmarkPresenter != null) {
                registeredBookmarkPresenter.receiveMessageFromModel("");
                needToHideLoadingDialog = false;
            }
        }
    }


    /**
     * Package-private access to the feed store, for callers in the same package.
     */
    FeedItemDatabase getFeedItemDatabase() {
        return mFeedItemDatabase;
    }
}
