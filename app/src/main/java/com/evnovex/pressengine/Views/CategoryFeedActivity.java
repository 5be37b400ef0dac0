/*
 * Hosts the feed of one section. onCreate reads the CategoryItem from the intent extras and closes
 * the screen if there is none; CategoryFeedPresenter then drives the screen through the
 * CategoryFeedView methods. The presenter is bound in onResume and unbound in onPause, together
 * with the Google API client inherited from AbstractBaseActivity, and it is handed the section
 * only once per activity instance.
 */
package com.evnovex.pressengine.Views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Presenters.CategoryFeedPresenter;
import com.evnovex.pressengine.R;

/**
 * The feed of one section (the CategoryItem under CardClickInfo.TOPIC_KEY), shown by the same
 * feed fragment as the home tab.
 */
public class CategoryFeedActivity extends AbstractBaseActivity implements CategoryFeedView {

    private CategoryFeedPresenter mCategoryFeedPresenter;
    private CategoryItem mCategoryItem;
    private TextView vTitle;
    private View vLoading;
    /**
     * The presenter is given its section on the first bind of each presenter.
     */
    private boolean isCategorySet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_feed);

        vTitle = findViewById(R.id.categoryFeedTitle);
        vLoading = findViewById(R.id.categoryFeedLoading);
        findViewById(R.id.screenClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getIntent().getExtras() != null) {
            // getParcelable returns null for a missing key, so a missing bundle and a missing
            // topic both reach the check below.
            mCategoryItem = getIntent().getExtras().getParcelable(CardClickInfo.TOPIC_KEY);
        }
        if (mCategoryItem == null) {
            // Nothing can be shown without a section; the early return leaves the presenter null,
            // which onResume, onPause and onActivityResult test before using it.
            finish();
            return;
        }
        // The presenter is created here but bound only between onResume and onPause.
        mCategoryFeedPresenter = new CategoryFeedPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where onCreate found no section and never made a presenter.
        if (mCategoryFeedPresenter == null) {
            return;
        }
        mCategoryFeedPresenter.bindView(this);
        // setCategoryIndex runs only on the first resume, so coming back from another screen
        // rebinds without setting the section again; a sequence of resume, pause, resume calls it
        // once.
        if (!isCategorySet) {
            isCategorySet = true;
            mCategoryFeedPresenter.setCategoryIndex(mCategoryItem);
        }
        // The client is registered after the bind and unregistered in onPause before the unbind,
        // the reverse order.
        mCategoryFeedPresenter.registerGoogleAPIClient(mGoogleApiClient);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCategoryFeedPresenter != null) {
            mCategoryFeedPresenter.unregisterGoogleAPIClient();
            mCategoryFeedPresenter.unbindView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google account chooser of the bookmark sync answers with this code.
        if (requestCode == RESOLVE_CONNECTION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A successful account choice retries the connection; any other result tells the
                // presenter that the user did not sign in.
                mGoogleApiClient.connect();
            } else if (mCategoryFeedPresenter != null) {
                mCategoryFeedPresenter.userDidNotSignIn();
            }
        }
    }

    /**
     * A fragment already shown under the tag (after a rotation) is kept.
     */
    @Override
    public void displayFragment(Fragment fragment, String fragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.categoryFeedContainer, fragment, fragmentTag)
                    .commit();
        }
    }

    @Override
    public void displayToolbarTitle(String title) {
        vTitle.setText(title);
    }

    @Override
    public Context getViewContext() {
        // Gives the presenter the application context, which lives as long as the app rather than
        // this screen.
        return getApplicationContext();
    }

    @Override
    public void shareArticle(String title, String url) {
        // Shares the article as plain text, with the title as the subject and the url as the body,
        // through a chooser so the reader picks the target app each time.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, getString(R.string.share_this_article)));
    }

    @Override
    public void displayLoadingDialog(boolean show) {
        vLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startActivity(Bundle bundle, String className) {
        // setClassName with a context resolves the class name inside this app's own package; the
        // presenter's bundle becomes the extras.
        Intent intent = new Intent();
        intent.setClassName(getApplicationContext(), className);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
