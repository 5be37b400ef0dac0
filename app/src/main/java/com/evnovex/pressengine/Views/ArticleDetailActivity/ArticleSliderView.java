/*
 * Declares what the article reader screen must offer its presenter: the pager of articles and its
 * current position, starting other screens, sharing, the bookmark icon, loading and message
 * feedback, the toolbar elevation, and a text tool whose maximize and minimize buttons are enabled
 * and disabled separately.
 */
package com.evnovex.pressengine.Views.ArticleDetailActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;

import com.evnovex.pressengine.Model.FeedItems.Article;

import java.util.ArrayList;

/**
 * The article reader (pager of articles) driven by ArticlePagerPresenter.
 */
public interface ArticleSliderView {

    Context getViewContext();

    void showArticles(ArrayList<Article> articles);

    void setCurrentArticle(int position);

    int getCurrentArticlePosition();

    void clearAdapter(int position);

    /**
     * The screen to open is named by a class name string, and the bundle carries its extras.
     */
    void startActivity(Bundle bundle, String className);

    void shareCurrentArticle(String title, String url);

    void changeBookmarkIcon(@DrawableRes int drawableRes);

    void hideBookmarkIcon();

    void displayLoadingDialog(boolean show);

    void showToastMessage(String message);

    void notifyArticleNotExist();

    /**
     * The single article of a deep link has not arrived within the time allowed.
     */
    void notifyCountdownTimer();

    void setToolbarElevation(int elevationDp);

    void showTextTool();

    void hideTextTool(boolean toolbarElevated);

    void setTextToolMargin(int px);

    void disableMaximizeButton();

    void enableMaximizeButton();

    void disableMinimizeButton();

    void enableMinimizeButton();
}
