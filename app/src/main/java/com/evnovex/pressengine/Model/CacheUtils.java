/*
 * Keeps bookmarked articles as a JSON array in a "BookmarkCache" file in the app cache directory.
 * A change is staged first: addTemporaryBookmarkedArticles then addArticleToCache, or
 * addTemporaryUnBookmarkedArticles then removeArticleInCache. Each apply step reloads the file,
 * changes the list, rewrites it, pushes the list into the bookmarks feed of the feed item database
 * and clears the staged state.
 */
package com.evnovex.pressengine.Model;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class CacheUtils {
    private Article temporaryBookmarkedArticle;
    private List<Article> temporaryUnbookmarkedArticles;

    private static CacheUtils instance;

    private CacheUtils() {
        temporaryUnbookmarkedArticles = new ArrayList<>();
    }

    public static synchronized CacheUtils getInstance() {
        if (instance == null)
            instance = new CacheUtils();
        return instance;
    }

    public void storeArticlesToCache(List<Article> articles) {

        GsonBuilder builder = new GsonBuilder();
        // Only @Expose fields that are not final, transient or static are written; loading uses
        // the same settings so the round trip matches.
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        builder.excludeFieldsWithoutExposeAnnotation();

        Gson gson = builder.create();

        ///save articles json into the file
        String json = gson.toJson(articles);

        try {
            // Each store overwrites the whole file.
            File file = new File(PhillyApplication.getInstance().getCacheDir(), "BookmarkCache");
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(json.getBytes());
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * A missing or unreadable file is caught as IOException and yields an empty list. Each loaded
     * article gets initialize() before it is added.
     */
    public ArrayList loadArticlesFromCache() {
        // Load articles json from the file
        List<Article> articles = new ArrayList<Article>();

        try {
            File file = new File(PhillyApplication.getInstance().getCacheDir(), "BookmarkCache");
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
            String json = builder.toString();

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();

            Gson gson = gsonBuilder.create();
            Article[] articleList = gson.fromJson(json, Article[].class);
            // Gson gives null for empty input, so an empty file also yields an empty list.
            if (articleList != null && articleList.length > 0) {
                for (Article article : articleList) {
                    article.initialize();
                    articles.add(article);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return (ArrayList) articles;

    }

    public void addArticleToCache() {

        List<Article> articles = loadArticlesFromCache();
        if (articles == null)
            articles = new ArrayList<>();
        // New bookmarks go to index 0, newest first. An article already present, as decided by
        // Article.equals, or a null staged article, leaves the list unchanged, but it is still
        // rewritten and pushed.
        if (articles.contains(temporaryBookmarkedArticle) == false && temporaryBookmarkedArticle != null)
            articles.add(0, temporaryBookmarkedArticle);

        storeArticlesToCache(articles);
        handleBookmarkInDB(articles);

        clearTemporayBookmarkedArticles();

    }

    public void removeArticleInCache() {
        // The file is reloaded on every pass so each removal builds on the previous write; this
        // means one file write and one feed update per article.
        for (Article unBookmarkedArticle : temporaryUnbookmarkedArticles) {
            ArrayList<Article> articles = loadArticlesFromCache();

            if (articles != null) {
                articles.remove(unBookmarkedArticle);
                storeArticlesToCache(articles);
                handleBookmarkInDB(articles);

            }
        }

        clearTemporayBookmarkedArticles();
    }

    public void handleBookmarkInDB(List articles) {
        // The list is copied before being handed to the feed database.
        ArrayList<Article> cachedBookmarksList = new ArrayList<>(articles);
        //trigger new bookmark list to ensure bookmark button selected state is up to date
        CategoryItem bookmarksCategoryItem = new ListTopics().getCategoryItemList().get(ListTopics.BOOKMARKS_FEED);
        DataModelController.getInstance().getFeedItemDatabase().updateBookmarks(cachedBookmarksList, bookmarksCategoryItem);
    }

    public void addTemporaryBookmarkedArticles(Article bookmarkedArticle) {
        temporaryBookmarkedArticle = bookmarkedArticle;
    }

    public void addTemporaryUnBookmarkedArticles(List<Article> unbookmarkedArticles) {
        temporaryUnbookmarkedArticles = unbookmarkedArticles;
    }

    /**
     * Resets both staged fields so the next add or remove starts empty.
     */
    public void clearTemporayBookmarkedArticles() {
        temporaryBookmarkedArticle = null;
        temporaryUnbookmarkedArticles = new ArrayList<>();
    }

}
