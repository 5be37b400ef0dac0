/*
 * Sets up the reader screen in onCreate from the intent extras, then leaves the work to an
 * ArticlePagerPresenter. Button taps and page changes reach the presenter, and it calls back
 * through the ArticleSliderView methods to fill and move the pager, switch icons and show
 * messages. The presenter is bound in onResume and unbound in onPause. Across a configuration
 * change it is parked in PresenterManager under its toString key, and it is removed only when the
 * activity really finishes.
 */
package com.evnovex.pressengine.Views.ArticleDetailActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Presenters.ArticlePagerPresenter;
import com.evnovex.pressengine.Presenters.PresenterManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.AbstractBaseActivity;
import com.evnovex.pressengine.Views.Auth.LauncherActivity;
import com.evnovex.pressengine.adapters.ScreenSlidePagerAdapter;

import java.util.ArrayList;

/**
 * The article reader: the articles of one feed in a pager, started with the extras of
 * CardClickInfo (the article id, the feed's topic and whether it came from the top stories). With
 * an id and no topic (a notification) the single article is fetched.
 */
public class ArticleDetailActivity extends AbstractBaseActivity implements ArticleSliderView {

    /**
     * Bundle key holding the PresenterManager key of this screen's presenter across recreation.
     */
    private static final String PRESENTER_KEY = "articlePagerPresenterKey";

    private ArticlePagerPresenter mPresenter;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private CustomViewPager mPager;
    private CategoryItem mTopic;
    private Toolbar mToolbar;
    private ImageView vBookmark;
    private View vTextToolPanel;
    private Button vTextSmaller;
    private Button vTextLarger;
    private TextView vMessage;
    private View vLoading;
    private Toast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        // An empty Bundle stands in when there are no extras, so the reads below give null and
        // false instead of throwing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String itemId = extras.getString(CardClickInfo.ITEM_ID_KEY);
        // May be null; the pager adapter is built with this topic as it is.
        mTopic = extras.getParcelable(CardClickInfo.TOPIC_KEY);
        boolean fromTopStories = extras.getBoolean(CardClickInfo.FROM_TOP_STORIES_KEY, false);

        // After a rotation the same presenter, with its list and page, comes back.
        if (savedInstanceState != null) {
            mPresenter = (ArticlePagerPresenter) PresenterManager.getInstance().get(savedInstanceState.getString(PRESENTER_KEY));
        }
        // A fresh presenter is made from the extras only when none came back from
        // PresenterManager.
        if (mPresenter == null) {
            mPresenter = new ArticlePagerPresenter(itemId, mTopic, fromTopStories, null);
        }

        mToolbar = findViewById(R.id.articleToolbar);
        // The toolbar is the action bar, with its title hidden; its buttons are the views wired
        // below.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        findViewById(R.id.articleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.articleTextTool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.textToolClicked();
            }
        });
        vBookmark = findViewById(R.id.articleBookmark);
        vBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the pager's current page, so the bookmark applies to the article on screen.
                mPresenter.bookMarkToggleClicked(mPager.getCurrentItem());
            }
        });
        findViewById(R.id.articleShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.requestToShareArticle(mPager.getCurrentItem());
            }
        });

        vTextToolPanel = findViewById(R.id.articleTextToolPanel);
        vTextSmaller = findViewById(R.id.articleTextSmaller);
        vTextSmaller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.decreaseTextSizeClicked();
            }
        });
        vTextLarger = findViewById(R.id.articleTextLarger);
        vTextLarger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.increaseTextSizeClicked();
            }
        });
        vMessage = findViewById(R.id.articleMessage);
        vLoading = findViewById(R.id.articleLoading);

        mPager = findViewById(R.id.articlePager);
        // The adapter starts empty; showArticles fills it once the presenter has the articles.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), mTopic);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // bindView registers the presenter on the bus; onPause always unbinds it again.
        mPresenter.bindView(this);
        // Set on each resume, along with the Google API client from the base activity.
        mPresenter.setViewContext(this);
        mPresenter.registerGoogleApiClient(mGoogleApiClient);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The client is let go before unbinding, the reverse of the order used in onResume.
        mPresenter.unregisterGoogleApiClient();
        mPresenter.unbindView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // toString serves as the key, and the same key is written into the Bundle to find the
        // presenter again.
        PresenterManager.getInstance().put(mPresenter.toString(), mPresenter);
        outState.putString(PRESENTER_KEY, mPresenter.toString());
    }

    @Override
    protected void onDestroy() {
        // Not finishing means the activity is only being recreated, so the parked presenter must
        // stay for the new instance.
        if (isFinishing()) {
            PresenterManager.getInstance().removePresenter(mPresenter.toString());
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google account chooser of the bookmark sync answers with this code.
        if (requestCode == RESOLVE_CONNECTION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Connects again now that the user has picked an account.
                mGoogleApiClient.connect();
            } else {
                // Any other result, such as cancelling the chooser, tells the presenter the
                // sign-in did not happen.
                mPresenter.userDidNotSignIn();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An article opened from a notification has nothing behind it: the app is entered through
        // its first screen, which checks the subscription.
        if (mPresenter.isFromDeepLink() && isTaskRoot()) {
            startActivity(new Intent(this, LauncherActivity.class));
        }
        super.onBackPressed();
    }

    /**
     * Tells the presenter and the new page that the page on screen changed.
     */
    private void pageSelected(int position) {
        // Compares the new page with the one recorded last. For example, previous 2 and position 3
        // out of 4 pages record a right swipe and a right-end swipe; an equal position records no
        // swipe.
        int previous = mPresenter.getPreviousPosition();
        FAEventManager faEventManager = FAEventManager.getInstance();
        if (position > previous) {
            faEventManager.recordArticleSwipeRight();
            if (position == mPagerAdapter.getCount() - 1) {
                faEventManager.recordArticleSwipeRightEnd();
            }
        } else if (position < previous) {
            faEventManager.recordArticleSwipeLeft();
        }
        mPresenter.updatePreviousPosition(position);
        // Both positions are updated, so a recreated screen resumes at this page.
        mPresenter.updateStartingPosition(position);
        // Used to get the page object at this position; only pages that implement Visibility are
        // told they became visible.
        Object page = mPagerAdapter.instantiateItem(mPager, position);
        if (page instanceof Visibility) {
            ((Visibility) page).fragmentBecameVisible();
        }
    }

    public void shareCurrentArticle(String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // Opens the system chooser so the user picks the app that shares the title and link.
        startActivity(Intent.createChooser(intent, getString(R.string.share_this_article)));
    }

    @Override
    public Context getViewContext() {
        // The application context, not this activity, so the presenter does not hold the screen.
        return getApplicationContext();
    }

    @Override
    public void showArticles(ArrayList<Article> articles) {
        vMessage.setVisibility(View.GONE);
        // The adapter takes the new list, and the notify call makes the pager redraw its pages.
        mPagerAdapter.updateArticles(articles);
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCurrentArticle(final int position) {
        // A position beyond the loaded pages is ignored.
        if (position >= mPagerAdapter.getCount()) {
            return;
        }
        mPager.setCurrentItem(position, false);
        // Setting the first page fires no page change, and the page exists only once the pager
        // has laid it out, so the page is told after that.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                // Skipped if the user moved on or the activity is finishing before the posted call
                // runs.
                if (!isFinishing() && mPager.getCurrentItem() == position) {
                    pageSelected(position);
                }
            }
        });
    }

    @Override
    public int getCurrentArticlePosition() {
        return mPager.getCurrentItem();
    }

    @Override
    public void clearAdapter(int position) {
        // A new adapter on the pager drops all current pages instead of emptying the old list.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), mTopic);
        mPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void startActivity(Bundle bundle, String className) {
        Intent intent = new Intent();
        intent.setClassName(getApplicationContext(), className);
        intent.putExtras(bundle);
        // The class name and extras come from the presenter, so it decides which screen opens.
        startActivity(intent);
    }

    @Override
    public void changeBookmarkIcon(int drawableRes) {
        vBookmark.setImageResource(drawableRes);
    }

    @Override
    public void hideBookmarkIcon() {
        vBookmark.setVisibility(View.GONE);
    }

    @Override
    public void displayLoadingDialog(boolean show) {
        vLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToastMessage(String message) {
        if (mToast != null) {
            // Cancels the previous toast first, so quick messages replace each other instead of
            // queueing.
            mToast.cancel();
        }
        mToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void notifyArticleNotExist() {
        vMessage.setText(R.string.article_not_exist);
        vMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyCountdownTimer() {
        // The request goes on; a late article still replaces this message.
        if (mPagerAdapter.getCount() == 0) {
            // Shown only while there are still no pages.
            vMessage.setText(R.string.slow_connection);
            vMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setToolbarElevation(int elevationDp) {
        // Converts dp to pixels with the screen density. For example, 4 dp at a density of 2.0
        // gives 8 px.
        ViewCompat.setElevation(mToolbar, elevationDp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void showTextTool() {
        vTextToolPanel.setVisibility(View.VISIBLE);
        // The panel opens with the toolbar raised, and the presenter is told the tool is visible.
        setToolbarElevation(4);
        mPresenter.textToolVisible(true);
    }

    @Override
    public void hideTextTool(boolean toolbarElevated) {
        vTextToolPanel.setVisibility(View.GONE);
        // The caller decides whether the toolbar stays raised after the panel closes.
        setToolbarElevation(toolbarElevated ? 4 : 0);
        mPresenter.textToolVisible(false);
    }

    @Override
    public void setTextToolMargin(int px) {
        // The cast requires the panel to sit directly in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vTextToolPanel.getLayoutParams();
        params.rightMargin = px;
        // Both margins are set, so the offset holds in left-to-right and right-to-left layouts.
        params.setMarginEnd(px);
        vTextToolPanel.setLayoutParams(params);
    }

    @Override
    public void disableMaximizeButton() {
        // The presenter calls this at the largest text size, so the button cannot go past it.
        vTextLarger.setEnabled(false);
    }

    @Override
    public void enableMaximizeButton() {
        vTextLarger.setEnabled(true);
    }

    @Override
    public void disableMinimizeButton() {
        vTextSmaller.setEnabled(false);
    }

    @Override
    public void enableMinimizeButton() {
        vTextSmaller.setEnabled(true);
    }
}
