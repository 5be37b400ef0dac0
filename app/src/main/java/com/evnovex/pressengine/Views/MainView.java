/*
 * Lists the screen operations a presenter may call on the main activity: fragment and activity
 * navigation, sharing and feedback intents, bottom bar and toolbar visibility, loading overlay,
 * bookmark edit action mode and Google sign-out, plus a context getter.
 */
package com.evnovex.pressengine.Views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

public interface MainView {

    void displayFragment(Fragment fragment, String fragmentTAG);

    void startActivity(Bundle bundle, String className);

    void startActivityForResult(Bundle bundle, String className);

    void launchRatingPage();

    void shareArticle(String subject, String link);

    void signOutOfGoogle();

    void startFeedBackPopup(boolean withDeviceInfo);

    void hideBottomBar(boolean hide);

    void enableHideTopBar(boolean enable);

    void displayLoadingDialog(boolean show);

    void changeToolbarColor(@ColorRes int colorId);

    void changeToolbarLogo(@DrawableRes int drawableId);

    void showToolbarLogos();

    void hideToolbarLogos();

    void showHeadingText(@StringRes int textRes);

    void hideHeadingText();

    /**
     * updateActionModeTitle starts the action mode itself if none is active; cancelActionMode does
     * nothing when no mode is showing.
     */
    void startActionMode();
    void updateActionModeTitle(String title);
    void cancelActionMode();

    void showBookmarkToggleButton();
    void hideBookmarkToggleButton();
    void showToolbarBorder();
    void hideToolbarBorder();

    Context getViewContext();
}
