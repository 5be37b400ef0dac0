/*
 * Defines the analytics events the app reports. Each event is a method that takes its identifying
 * string (URL, name, search text, size or ID) or takes nothing. onPause and onDestroy tie the
 * session to the lifecycle of its owner, and each implementation decides what every call records.
 */
package com.peltador.pressenginelib.analytics;

/**
 * Interface, describing analytics which can be used in Press Engine.
 */
public interface AnalyticSession {

    void onPause();

    void onDestroy();

    void reportArticleLoad(String url);

    void reportFavoriteMark(String url);

    void reportFavoriteUnMark(String url);

    void reportGalleryImageLoad(String url);

    void reportSectionLoad(String name);

    void reportVideoPlayback(String url);

    void reportShare(String url);

    void reportSearch(String searchText);

    void reportActivityLoad(String activity);

    void reportAuthentication();

    void reportAuthenticationCancel();

    void reportFeedUpdate();

    void reportFontSizeChange(String size);

    void reportSectionSelected(String name);

    void reportSectionUnselected(String name);

    void reportAdClicked(String url);

    void reportAdInterstitialShown(String adUnitID);

    void reportMenuButtonPressed(String buttonID);

}
