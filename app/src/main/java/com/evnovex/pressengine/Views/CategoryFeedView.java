/*
 * Declares what a section feed screen must offer its presenter: placing the feed fragment under a
 * tag, a title, sharing, a loading indicator, a context, and starting screens by class name.
 */
package com.evnovex.pressengine.Views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The screen of one section's feed, driven by CategoryFeedPresenter.
 */
public interface CategoryFeedView {

    void displayFragment(Fragment fragment, String fragmentTag);

    void displayToolbarTitle(String title);

    Context getViewContext();

    void shareArticle(String title, String url);

    void displayLoadingDialog(boolean show);

    void startActivity(Bundle bundle, String className);
}
