/*
 * Shows the stored articles as a sectioned list and keeps them current by downloading a feed in
 * the background. onCreate fills the list from Storage, then starts either a full fetch (no
 * last-update stamp stored) or an incremental fetch keyed by that stamp, and fades the splash
 * screen after a delay read from resources. The download is one static FeedDownloadItem that
 * parses the stream into Storage and calls back into whichever HomeActivity instance is attached
 * to it. onPause detaches that instance and onResume reattaches it, so a download that finishes
 * while paused only sets a static flag, which onResume acts on. Static flags shared by all
 * instances allow only one download or database cleanup to run at a time, and carry the request to
 * reopen the previous article across a registration.
 */
package com.peltador.pressengine.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrivel.conmiokit.feed.FeedParser;
import com.belrivel.conmiokit.model.Storage;
import com.peltador.pressengine.R;
import com.peltador.pressengine.utils.IntentStartHelper;
import com.peltador.pressenginelib.adapter.ArticleAdapter;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;
import com.peltador.pressenginelib.utils.ArticleRemover;
import com.peltador.pressenginelib.utils.AsyncFileDownloader;
import com.peltador.pressenginelib.utils.DownloadItem;
import com.peltador.pressenginelib.utils.ListViewColorListener;
import com.peltador.pressenginelib.utils.ValidationKeySaver;
import com.peltador.pressenginelib.view.AdView;
import com.peltador.pressenginelib.view.FontTextView;
import com.peltador.pressenginelib.view.HeaderView;

import java.io.InputStream;
import java.util.List;

public class HomeActivity extends Activity{
    public static final String EXTRA_NAVIGATION = "navigation_tag";

    /**
     * Passed to every FeedDownloadItem so the asynchronous text stream is decoded with this
     * charset.
     */
    private static final String FEED_TEXT_ENCODING = "UTF-8";

    // Flag that marks that an async feed update call is in progress.
    private static boolean updateInProgress = false;

    // Flag that marks that an async task is cleaning up the database.
    private static boolean databaseCleanupInProgress = false;

    // Flag that marks that the feed needs a full update after registration.
    private static boolean feedNeedsUpdatingBecauseOfRegistration = false;

    // Set to true to restore the previous article after the feed update.
    private static boolean showPreviousArticle = false;

    // Flag that marks that a feed update finished while the activity was paused.
    private static boolean feedFinishedWhilePaused = false;

    // Used to Cancel feed downloads
    static FeedDownloadItem feedDownload = null;

	// Handles timing and notifications.
	private Handler eventHandler = new Handler();

	// The header view used for refresh, settings, and logo
	private HeaderView headerView = null;

	// The adapter that supplies content for the section article list
	// (a list of lists).
	private ArticleAdapter articleAdapter = null;

    // The progress dialog we bring up when loading a feed.
    ProgressDialog progressDialog = null;

    // Keeps track of user navigation and displays ads.
    private AnalyticSession analyticsSession = null;

    /**
     * Only sets the flag; onNewIntent consumes it once, resets it and runs a full fetch with the
     * progress dialog, so it must be called before the new intent arrives.
     */
    public static void setFeedNeedsUpdatingBecauseOfRegistration() {
        feedNeedsUpdatingBecauseOfRegistration = true;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the site analytics session to be used for user
		// tracking and ads.
        String localyticsKey = getString(R.string.localytics_key);
        // The analytics key comes from resources; the session is also passed to the ad view in
        // askForAd, so it must exist before any ad request.
        analyticsSession = AnalyticsSessionCreator.getSession(this, localyticsKey);
        analyticsSession.reportActivityLoad("Home");

		//Setup Views
		setContentView(R.layout.home_activity);

		// The empty view is attached before the adapter, so an empty list shows the no-articles
		// text at once; setEmptyText later rewrites this same view.
		FontTextView.addEmptyView(getListView(), getString(R.string.home_no_articles_text));

		getListView().setOnItemClickListener(onListItemClickListener);

		articleAdapter = new ArticleAdapter(this);
		getListView().setAdapter(articleAdapter);
		getListView().setOnTouchListener(new ListViewColorListener(this, articleAdapter));

		headerView = (HeaderView) findViewById(R.id.header_view);

		headerView.setRefreshClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
                Storage db = Storage.getDataService(getApplicationContext());
                // A manual refresh always takes the incremental path with a dialog; if no stamp
                // has been stored yet, feedurl omits lastSeen and the request is the same as a
                // full fetch.
                startFeedUpdate(true, db.getLastUpdate());
			}
		});

		headerView.setSettingsClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
    			startActivity(intent);
			}
		});

		// Display articles and configure to backtask to fetch more articles.
        Storage db = Storage.getDataService(getApplicationContext());
        String lastUpdate = db.getLastUpdate();

        // Always display existing articles, if any.
        updateViewAndSettings();

        // Three cases: a fresh launch with no stamp runs a full fetch, a fresh launch with a stamp
        // runs an incremental fetch, and a recreation from saved state fetches nothing and drops
        // the splash at once. Neither fetch here shows a dialog; it is opened when the splash fade
        // ends, and only if the download is still running then.
        if( savedInstanceState == null && lastUpdate == null ) {
            startFullFeedFetch(false);
            postSplashCancel();
        } else if( savedInstanceState == null ) {
            startFeedUpdate(false, lastUpdate);
            postSplashCancel();
        } else {
            // Dismiss spash screen if we were in background.
            findViewById(R.id.home_splash_layout).setVisibility(View.GONE);
        }
	}

    public ListView getListView() {
        // Looked up on every call rather than cached, so it depends on setContentView having run
        // first.
        return (ListView) findViewById(R.id.home_activity_listview);
    }

    // Fades out the splash screen after a delay.
    private void postSplashCancel() {
        // Splash screen display time comes from resources.
        int timeout = Integer.parseInt(getString(R.string.spash_screen_timeout_ms));
        // The timeout is parsed with Integer.parseInt, so a non-numeric resource throws while
        // onCreate is running.
        eventHandler.postDelayed(new Runnable() {
         public void run() {
            startSplashFade();
         }
        }, timeout);
    }

    private void setEmptyText(String text) {
        // getEmptyView returns null when no empty view was set, hence the check.
        TextView emptyView = (TextView) getListView().getEmptyView();
        if( emptyView != null ) {
            emptyView.setText(text);
        }
    }

    // Animates the removal of the spash screen.
    private void startSplashFade() {
        // Fades from fully opaque to fully transparent; the animation alone does not keep the view
        // hidden, so onAnimationEnd sets it GONE.
        Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeAnim.setDuration(500); // half second fade.
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                findViewById(R.id.home_splash_layout).setVisibility(View.GONE);
                // startProgressDialog does nothing once updateInProgress is false, so a download
                // that finished during the splash never shows a dialog.
                startProgressDialog();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            
            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
        findViewById(R.id.home_splash_layout).startAnimation(fadeAnim);
    }

    /**
     * Differs from startFeedUpdate only by passing a null stamp, which leaves lastSeen out of the
     * URL and asks for the whole feed.
     */
    private void startFullFeedFetch(boolean showDialog) {
        String authKey = ValidationKeySaver.getUserValidationKey(getApplicationContext());
        String url = feedurl(null, authKey);
        startFeedUpdateFromUrl(url, showDialog);
    }

    private void startFeedUpdate(boolean showDialog, String lastUpdate) {
        String authKey = ValidationKeySaver.getUserValidationKey(getApplicationContext());
        String url = feedurl(lastUpdate, authKey);
        startFeedUpdateFromUrl(url, showDialog);
    }

    private void startFeedUpdateFromUrl(String url, boolean showDialog) {
        // Returns silently while a download or a database cleanup is running, so a refresh tap
        // during cleanup is dropped rather than queued. The static feedDownload is replaced and
        // the analytics event is reported only when a download really starts.
        if( !updateInProgress && !databaseCleanupInProgress) {
            feedDownload = new FeedDownloadItem(url, this);
            updateInProgress = true;
            if( showDialog ) {
                startProgressDialog();
            }
            analyticsSession.reportFeedUpdate();
            AsyncFileDownloader downloader = new AsyncFileDownloader();
            downloader.execute(feedDownload);
        }
    }

    /**
     * Example: with base B, device D, stamp X and key K the result is
     * "B?device=D&lastSeen=X&auth=K". A null stamp leaves out lastSeen, and a null or empty key
     * leaves out auth.
     */
    private String feedurl(String lastUpdate, String authKey) {
        String baseUrl = getApplicationContext().getString(R.string.feed_address);
        String device = getApplicationContext().getString(R.string.feed_parameter_device);
        String url = baseUrl + "?device=" + device;
        if( lastUpdate != null ) {
            url += "&lastSeen=" + lastUpdate;
        }
        if( authKey != null && authKey.length() > 0 ) {
            url += "&auth=" + authKey;
        }
        return url;
    }

    /**
     * Static nested class, so it reaches the activity only through the homeActivity field, which
     * is null while the activity is paused. onAsyncStream parses into the database; then either
     * onFinishedAsyncStream or onError updates whichever activity is attached at that moment.
     */
    static class FeedDownloadItem extends DownloadItem implements FeedParser.ProgressListener {
        HomeActivity homeActivity;
        private Handler handler;
        private Storage database;
        private FeedParser feedParser;
        private boolean cancelled = false;

        public FeedDownloadItem(String url, HomeActivity homeActivity) {
            this.homeActivity = homeActivity;
            this.database = Storage.getDataService(this.homeActivity);
            // new Handler() binds to the looper of the building thread; every shown construction
            // happens on the UI thread, so runnables posted from onProgress run there.
            this.handler = new Handler();
            setFileType(DownloadItem.TYPE_TEXT_ASYNC_STREAM);
            setTextEncoding(FEED_TEXT_ENCODING);
            setFileUrl(url);
            feedParser = new FeedParser();
        }
        
        void setHomeActivity(HomeActivity homeActivity) {
            this.homeActivity = homeActivity;
        }
        
        /**
         * Only sets a flag and restores the empty text; the download and parse keep running. The
         * flag's only shown effect is to skip reopening the previous article at the end.
         */
        public void cancel() {
            cancelled = true;
            if( homeActivity != null ) {
                homeActivity.setEmptyText(homeActivity.getString(R.string.home_no_articles_text));
            }
        }
        
        @Override
        public void onProgress(final double progress) {
            // Stored in the static field straight away, so a dialog created later (for example
            // after onResume) starts at the current value; the bar itself is updated via the
            // handler.
            ProgressDialog.setStaticProgress(progress);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Update progress dialog.
                    if( homeActivity != null && homeActivity.progressDialog != null ) {
                        homeActivity.progressDialog.setProgress(progress);
                    }
                }});
        }

        @Override
        public void onAsyncStream( InputStream data) {
            // A false return is turned into an unchecked exception thrown out of the stream
            // callback.
            if( !feedParser.parse(data, database, this) ) {
                throw new RuntimeException("feedParser.parse failed");
            }
        }

        @Override
        public void onFinishedAsyncStream() {
            // When an activity is attached, the order is: close the dialog, reload the list, start
            // cleanup (which blocks new downloads until it ends), set the logo, request an ad, and
            // reopen the previous article unless cancelled. When none is attached, only the flag
            // is set, and onResume does the reload and cleanup.
            if( homeActivity != null ) {
                homeActivity.cancelProgressDialog();
                homeActivity.updateViewAndSettings();
                homeActivity.databaseCleanup();
                // In case there was no data.
                homeActivity.setEmptyText(homeActivity.getString(R.string.home_no_articles_text));
                setHeaderLogo();
                homeActivity.askForAd();
                if( !cancelled ) {
                    restoreArticleActivityIfAny();
                }
            } else {
                HomeActivity.feedFinishedWhilePaused = true;
            }
            // Cleared in both branches so the next start is not blocked; the static progress is
            // reset so the next dialog starts empty.
            HomeActivity.updateInProgress = false;
            ProgressDialog.setStaticProgress(0.0);
            // Released last because setHeaderLogo, called above, still reads the parser's asset
            // map.
            feedParser = null;
        }
        
        private void setHeaderLogo() {
            // Set logo in header view from feed asset.
            String logoAssetId = homeActivity.getString(R.string.feed_logo_asset_id);
            // The asset id comes from resources; if the feed has no URL for it, the current logo
            // is kept.
            String logoUrl = feedParser.getAssetImageUrls().get(logoAssetId);
            if( logoUrl != null ) {
                homeActivity.headerView.setLogoUrl(logoUrl);
            }
        }

        private void restoreArticleActivityIfAny() {
            // Go to ArticleActivity if static attribute is set to true.
            Intent intent = ArticleActivity.getAndResetPreviousIntent();
            if( intent != null && HomeActivity.showPreviousArticle == true ) {
                homeActivity.startActivity(intent);
            }
            HomeActivity.showPreviousArticle = false;
        }

        @Override
        public void onError() {
            // Cleared before the UI work. With no attached activity nothing is recorded, so unlike
            // a finish while paused, onResume does no reload for an error.
            HomeActivity.updateInProgress = false;
            if( homeActivity != null ) {
                homeActivity.cancelProgressDialog();
                homeActivity.alertNetworkError();
                homeActivity.updateViewAndSettings();
                homeActivity.setEmptyText(homeActivity.getString(R.string.home_no_articles_text));
            }
            ProgressDialog.setStaticProgress(0.0);
            feedParser = null;
        }
    }
    
    // Creates the dialog shown while the feed is refreshed.
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);
        // The Back key cannot close it; the only way out is the dialog's own cancel button or
        // cancelProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.updating_articles_title));
        progressDialog.setMessage(getString(R.string.updating_articles_message));
    }

    static class ProgressDialog extends AlertDialog {
        /**
         * Shared by all dialog instances, so a dialog rebuilt after pause or rotation resumes at
         * the last reported progress.
         */
        private static double updateProgress = 0.0;

        public static void setStaticProgress(double progress) {
            updateProgress = progress;
        }

        private ProgressBar progressBar;

        protected ProgressDialog(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.feed_parse_progress_bar, null);
            progressBar = (ProgressBar) view.findViewById(R.id.feed_parse_progress_bar);
            setView(view);
            // Must come after progressBar is assigned, because setProgress writes to the bar.
            setProgress(updateProgress);
            Button cancel = (Button) view.findViewById(R.id.progress_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( HomeActivity.feedDownload != null ) {
                        // Marks the current static download as cancelled and closes this dialog;
                        // the download itself continues to its end.
                        HomeActivity.feedDownload.cancel();
                    }
                    ProgressDialog.this.cancel();
                }});
        }

        public void setProgress(double v) {
            ProgressDialog.setStaticProgress(v);
            // Treats v as a fraction of the bar's maximum: with a max of 100, 0.42 sets 42.
            progressBar.setProgress((int) (progressBar.getMax() * v));
        }
    }

	// Note starting the progress dialog doesn't necessarily
	// mean that anything happens. The dialog is only triggered
	// if indeed there is an update going on in the background.
private void startProgressDialog() {
        // The dialog is built lazily and reused until cancelProgressDialog clears the field.
        if( updateInProgress ) {
            if( progressDialog == null ) {
                createProgressDialog();
            }
            progressDialog.show();
        }
	}

    private void cancelProgressDialog() {
        // Any exception from cancel is swallowed; the field is set to null so the next start
        // builds a fresh dialog.
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception ignored) {
        }
    }

    private void alertNetworkError () {
    	// show an AlertDialog
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(getString(R.string.network_error_text))
    	.setCancelable(false)
    	.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			// Nothing to do here
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();

	}

	private void updateViewAndSettings(){
        Storage db = Storage.getDataService(this);
        // Reads the article count and section list from SettingsActivity on every call; onResume
        // compares the adapter's copies with current settings to decide whether to call this
        // again.
        this.articleAdapter.setMaxArticlesPerSection(SettingsActivity.getVisibleArticleCount(this));
        this.articleAdapter.setSectionsIdsToShow(SettingsActivity.getVisibleSections(this));
        this.articleAdapter.update(db);
        // Also stops any animation on the refresh button, so every completed or failed update ends
        // that animation.
        findViewById(R.id.home_refresh_button).clearAnimation();
	}

	private AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Create the intent based on the item at the
			// clicked position.
			Intent intent = IntentStartHelper.getIntentForItem(HomeActivity.this, articleAdapter, pos);

			// The helper may return null for a position with no target; such clicks do nothing.
			if (intent != null)
				startActivity(intent);
		}
	};

    private void databaseCleanup() {
        // While the remover runs, databaseCleanupInProgress makes startFeedUpdateFromUrl refuse
        // new downloads; the flag is set in onPreExecute and cleared in onPostExecute.
        ArticleRemover remover = new ArticleRemover() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                databaseCleanupInProgress = true;
            }

            @Override
            public void onPostExecute(Void arg0) {
                super.onPostExecute(arg0);
                databaseCleanupInProgress = false;
            }
        };
        remover.execute(getApplicationContext());
    }

	@Override
	public boolean onSearchRequested() {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
		// Returning true marks the search request as handled, so the framework's search box is not
		// shown.
		return true; // don't go ahead and show the search box
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A menu item may have no title; the press is reported only when one exists.
		if( item.getTitle() != null ) {
		    analyticsSession.reportMenuButtonPressed(item.getTitle().toString());
		}

	    switch (item.getItemId()) {
	    case R.id.menu_home_search:
	        onSearchRequested();
	        return true;
	    case R.id.menu_home_sections:
        	Intent intent = new Intent(this, SectionListActivity.class);
			startActivity(intent);
	        return true;
	    case R.id.menu_home_saved:
	    	Intent favoritesIntent = new Intent(this, FavoritesActivity.class);
			startActivity(favoritesIntent);
	        return true;
	    case R.id.menu_home_weather:
	        Intent weatherIntent = new Intent(this, WeatherMainActivity.class);
			startActivity(weatherIntent);
	        return true;
	    case R.id.menu_deals:
            Intent circularIntent = new Intent(this, ICircularActivity.class);
            circularIntent.putExtra(ICircularActivity.EXTRA_SOURCE_TYPE, ICircularActivity.SOURCE_TYPE_NAVIGATION);
            startActivity(circularIntent);
            return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // While a download runs, the dialog is shown only if the splash is already gone, since
        // otherwise the fade's end shows it; the item is then reattached to this instance.
        // Otherwise a finish recorded while paused is applied, and the list is reloaded only when
        // settings changed or the adapter has no section list.
        if( updateInProgress ) {
            // Show progress once the splash screen is gone.
            boolean visible = findViewById(R.id.home_splash_layout).getVisibility() != View.GONE;
            if( !visible ) {
                startProgressDialog();
            }
            // Set the download item to reference this activity.
            feedDownload.setHomeActivity(this);
        } else {
            if( feedFinishedWhilePaused ) {
                feedFinishedWhilePaused = false;
                updateViewAndSettings();
                databaseCleanup();
            }
            // The adapter's values are the settings used at its last reload; a changed count or
            // section list triggers a reload.
            int visibleArticles = articleAdapter.getMaxArticlesPerSection();
            List<String> sections = articleAdapter.getSectionsIdsToShow();
            if( sections == null ) {
                updateViewAndSettings();
            } else {
                int newVisibleArticlesCount = SettingsActivity.getVisibleArticleCount(getApplicationContext());
                List<String> newSectionList = SettingsActivity.getVisibleSections(getApplicationContext());
                if( visibleArticles != newVisibleArticlesCount || 
                    !sections.equals(newSectionList) ) {
                    updateViewAndSettings();
                }
            }
            askForAd();
        }
    }

    public void askForAd() {
        AdView adView = (AdView) findViewById(R.id.ad_view);
        int orientation = getResources().getConfiguration().orientation;
        // hideIfInLandscape decides whether the ad is hidden; when it is not, the site id is
        // chosen by the current orientation.
        if( !adView.hideIfInLandscape(orientation) ) {
            if( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                adView.requestAdDownload(getString(R.string.admarvel_home_landscape_site_id), null, analyticsSession);
            } else {
                adView.requestAdDownload(getString(R.string.admarvel_home_portrait_site_id), null, analyticsSession);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdView.onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdView.onStart(this);
    }

	@Override
	protected void onRestart() {
		super.onRestart();
        // Returning from the stopped state must never show the splash again.
        findViewById(R.id.home_splash_layout).setVisibility(View.GONE);
	}

    @Override
    protected void onPause() {
        // Analytics is paused before super.onPause.
        analyticsSession.onPause();
        super.onPause();
        // Detaches this instance so callbacks arriving while paused do not touch it, and closes
        // the dialog; onResume reattaches and shows it again if the download is still running.
        if( updateInProgress ) {
            feedDownload.setHomeActivity(null);
            cancelProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        analyticsSession.onDestroy();
        super.onDestroy();
    }

    // Handle new intents; reload the full feed if registration requires it.
    @Override
    protected void onNewIntent(Intent intent) {
        // If a download is already running, startFullFeedFetch does nothing, but
        // showPreviousArticle stays true, so the running download's finish still reopens the
        // article.
        if( feedNeedsUpdatingBecauseOfRegistration ) {
            // Reset the flag and restore the previous article once
            // the feed has been fetched.
            feedNeedsUpdatingBecauseOfRegistration = false;
            HomeActivity.showPreviousArticle = true;
            setIntent(intent);
            startFullFeedFetch(true);
            // The splash is hidden so the progress dialog opened by the full fetch is not covered.
            findViewById(R.id.home_splash_layout).setVisibility(View.GONE);
        } else {
            setIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Requests a new ad after a configuration change, so the site id and landscape hiding
        // match the new orientation.
        askForAd();
    }

}
