/*
 * Callbacks through which a presenter fills one article page and later adjusts it. They cover the
 * header fields, the header image and its credit, and the body, shown either as content blocks or
 * as a web page. They also cover text size, toasts, the share button, the bottom ad and its
 * visibility check, the progress bar and the bottom logo.
 */
package com.evnovex.pressengine.Views.ArticleDetailActivity;

import com.evnovex.pressengine.Model.CropInfo;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.google.android.gms.ads.AdSize;

/**
 * One article page driven by ArticleDetailPresenter.
 */
public interface ArticleDetailView {

    void showHeadline(String headline);

    void showArticleSection(String section);

    /**
     * ArticleFragment hides the date when this value is zero or negative.
     */
    void showArticleDate(long epochMs);

    void showArticleByLine(String byline);

    void hideArticleByLine();

    void showArticleImage(String url, CropInfo cropInfo);

    void shrinkImageView();

    void showImageCredit(String credit);

    void shrinkCreditView();

    void showArticleBody(Article article);

    void loadBodyLongFormArticle(Article article);

    void retrieveArticle(Article article);

    /**
     * Zoom, in percent, of the body's web content.
     */
    void changeTextZoom(int percent);

    void changeTextViewSize(int viewId, float size);

    void showToastMessage(String message, int duration);

    void showButtonShare();

    void loadAd(AdSize adSize, String adUnitId);

    void checkIsAdsInView();

    void hideProgressBar();

    void showBottomLogo();
}
