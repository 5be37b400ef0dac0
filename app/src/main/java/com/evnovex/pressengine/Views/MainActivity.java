/*
 * Hosts the app's main screen: a toolbar, a bottom tab bar, a fragment container and a loading
 * overlay, all driven by a MainViewPresenter through the MainView interface. The presenter is kept
 * in PresenterManager across recreation: it is stored on save, fetched or created and bound in
 * onResume, unbound in onPause, and dropped only when the activity is finishing. Tab taps go to
 * the presenter, which calls back into the fragment, toolbar, action-mode and intent methods here.
 * Google API connection failures and their resolution results come through onConnectionFailed and
 * onActivityResult and are passed on to the presenter.
 */
package com.evnovex.pressengine.Views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Presenters.MainViewPresenter;
import com.evnovex.pressengine.Presenters.PresenterManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.CategoryTab.CategoriesFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.parsely.parselyandroid.ParselyTracker;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.roughike.bottombar.TabSelectionInterceptor;

import io.branch.referral.Branch;

/**
 * Main activity for the Press Engine Application. Extends {@link AbstractBaseActivity}
 */
public class MainActivity extends AbstractBaseActivity implements MainView, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    private static final String EMAIL_SUPPORT = "app-feedback@newsroom.example";

    /**
     * Key under which the presenter is stored in and looked up from PresenterManager, so it must
     * stay the same across save, resume and destroy.
     */
    private String CLASS_TAG = "MainActivity";

    private Toolbar toolbar;
    public AppBarLayout appBarLayout;
    private View toolbarBorder;
    private ImageView vToolbarLogo;
    private TextView vToolbarHeading;
    private ImageView vToolbarBookmarkToggle;
    public BottomBar mBottomBar;
    private SharedPreferencesManager sharedPreferencesManager;
    private View mLoadingDialog;
    /**
     * Tab id of the last tab passed to the presenter; it starts at 0, so the first selection is
     * always forwarded.
     */
    private int mLastSelectedTab;
    /**
     * Non-null only while the bookmark edit action mode is showing; onDestroyActionMode sets it
     * back to null.
     */
    private ActionMode editToolbar;
    /**
     * Mirrors the loading overlay's visibility, blocks tab switching while true, and is saved in
     * the bundle so a recreated activity shows the overlay again.
     */
    private boolean isLoadingBookmarkAction = false;

    private final String IS_LOADING_BOOKMARK_ACTION = "is_loading_bookmark_action";

    private MainViewPresenter mMainViewPresenter;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // The presenter is parked here rather than in the bundle, so it survives a configuration
        // change as the same object; onResume picks it up again.
        super.onSaveInstanceState(savedInstanceState);
        //save presenter
        PresenterManager.getInstance().put(CLASS_TAG, mMainViewPresenter);
        savedInstanceState.putBoolean(IS_LOADING_BOOKMARK_ACTION, isLoadingBookmarkAction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup firebase topic
        sharedPreferencesManager = SharedPreferencesManager.getInstance();
        // The flag is set only inside the success callback, so a failed subscription is tried
        // again on the next onCreate.
        if (!sharedPreferencesManager.isSubscribedToTopic()) {
            FirebaseMessaging.getInstance().subscribeToTopic("Android")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                sharedPreferencesManager.subscribeToTopic();
                            }
                        }
                    });
        }
        // A fresh launch resets the banner flag to true; a recreation keeps the stored preference
        // and instead restores the loading state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            sharedPreferencesManager.setBannerCustomNewsFeedClick(true);
       } else {
            isLoadingBookmarkAction = savedInstanceState.getBoolean(IS_LOADING_BOOKMARK_ACTION, false);
        }

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbarBorder = findViewById(R.id.toolbar_border);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
        mLoadingDialog = findViewById(R.id.loadingDialogLayout);
        // The overlay must match the restored flag, or a recreated activity would block tabs with
        // no visible overlay.
        if (isLoadingBookmarkAction) {
            mLoadingDialog.setVisibility(View.VISIBLE);
        } else {
            mLoadingDialog.setVisibility(View.GONE);
        }
        vToolbarLogo = (ImageView) findViewById(R.id.logo);
        vToolbarHeading = (TextView) findViewById(R.id.heading);
        vToolbarBookmarkToggle = (ImageView) findViewById(R.id.bookmarkToggle);

        setBottomBarAccessible();
     }

    /**
     * Gives each of the first four bottom tabs a spoken description for accessibility services.
     */
    private void setBottomBarAccessible(){

        // Fewer than four tabs would make getTabAtPosition go out of range, so the labels are
        // skipped altogether.
        if(mBottomBar.getTabCount() < 4) {
            return;
        }

        mBottomBar.getTabAtPosition(0).setContentDescription(getString(R.string.home_tab_button_accessibility));
        mBottomBar.getTabAtPosition(1).setContentDescription(getString(R.string.explore_tab_button_accessibility));
        mBottomBar.getTabAtPosition(2).setContentDescription(getString(R.string.bookmarks_tab_button_accessibility));
        mBottomBar.getTabAtPosition(3).setContentDescription(getString(R.string.settings_tab_button_accessibility));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the presenter saved before recreation if there is one; otherwise a new one is
        // made, so this must run before any presenter call below.
        mMainViewPresenter = (MainViewPresenter) PresenterManager.getInstance().get(CLASS_TAG);
        if (mMainViewPresenter == null) {
            mMainViewPresenter = new MainViewPresenter();
        }
        mMainViewPresenter.bindView(this);
        mMainViewPresenter.registerGoogleAPIClient(mGoogleApiClient);
        mBottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Reselecting the tab that is already active is ignored, so the presenter is not
                // asked to show the same screen again.
                if (mLastSelectedTab != tabId) {
                    mMainViewPresenter.navigationSelected(tabId);
                    mLastSelectedTab = tabId;
                }
            }
        });
        mBottomBar.setTabSelectionInterceptor(new TabSelectionInterceptor() {
            @Override
            public boolean shouldInterceptTabSelection(@IdRes int oldTabId, @IdRes int newTabId) {
                // Returning true blocks the switch: either the tap came too soon after the last
                // one, or a bookmark action is still loading.
                return Utils.isFasterTap() || isLoadingBookmarkAction;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters and unbinds on every pause, so the presenter holds no reference to a paused
        // activity; onResume binds again.
        mMainViewPresenter.unregisterGoogleAPIClient();
        mMainViewPresenter.unbindView();
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, including configuration changes, while the presenter is removed
        // only when the activity is really finishing.
        ParselyTracker.sharedInstance().flush();
        Branch.getInstance().logout();
        if (isFinishing()) {
            PresenterManager.getInstance().removePresenter(CLASS_TAG);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of popping the fragment back stack.
        finish();
    }

    @Override
    public Context getViewContext() {
        // Returns the application context, not the activity, so callers get a context that
        // outlives this screen.
        return getApplicationContext();
    }

    @Override
    public void displayFragment(Fragment fragment, String fragmentName) {

        //support fragment manager
        FragmentManager fm = getSupportFragmentManager();

        //start fragment transaction
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        //check if fragment already exists
        if (fm.findFragmentByTag(fragmentName) != null) {
            // An existing fragment with this tag is reused and swapped back in, but without a new
            // back stack entry; only a first-time fragment is added to the back stack under its
            // name.
            Fragment fragmentTemp = fm.findFragmentByTag(fragmentName);
            if (fragmentTemp != null) {
                fragmentTransaction.replace(R.id.frameLayout, fragmentTemp, fragmentName);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }

        } else {
            fragmentTransaction.replace(R.id.frameLayout, fragment, fragmentName);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(fragmentName);
        }
        //commit fragment transaction
        fragmentTransaction.commit();
    }

    /**
     * Opens a nested preference screen as a new MoreFragment rooted at that screen's key, using
     * the key as both fragment tag and back stack name; returning true tells the preference
     * library the event is handled.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        fragment.setArguments(args);
        fragmentTransaction.replace(R.id.frameLayout, fragment, pref.getKey()); // add the fragment in the container view
        fragmentTransaction.addToBackStack(pref.getKey());
        fragmentTransaction.commit();
        return true;
    }

    @Override
    public void startActivity(Bundle bundle, String className) {

        //create new intent, set class name, ad push args
        Intent intent = new Intent();
        // Builds an explicit intent from a class name inside this app's package and copies every
        // extra from the bundle.
        intent.setClassName(getApplicationContext(),className);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        //start new activity with class name & intent extras
        startActivity(intent);

    }

    @Override
    public void startActivityForResult(Bundle bundle, String className) {

        //create new intent, set class name, ad push args
        Intent intent = new Intent();
        // The result is tagged START_SECTION_FEED_REQUEST_CODE, which onActivityResult handles by
        // resetting the Sections fragment.
        intent.setClassName(PhillyApplication.getInstance(), className);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        //start new activity with class name & intent extras
        startActivityForResult(intent, START_SECTION_FEED_REQUEST_CODE);
    }

    @Override
    public void launchRatingPage() {
        // Opens the app's store listing by package name; if no app can handle the market scheme,
        // the exception is only logged and nothing is shown.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            startActivity(myAppLinkToMarket);
        }

        catch(ActivityNotFoundException e)
        {
            Log.v("Philly", e.getLocalizedMessage());
        }
    }

    @Override
    public void shareArticle(String subject, String link) {

        // Plain-text share: the link travels as the body text and the subject as the subject,
        // through a chooser titled with share_this_article.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, link);

        startActivity(Intent.createChooser(intent, getString(R.string.share_this_article)));
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.v("Philly", "Connected From Main Activity");
    }

    /**
     * When withDeviceInfo is true, the body starts with device and build details. Otherwise the
     * module feedback subject and body strings are used.
     */
    @Override
    public void startFeedBackPopup(boolean withDeviceInfo) {

        String subject, body;
        if (withDeviceInfo) {
            String versionName = getResources().getString(R.string.version_name);
            String buildNumber = getResources().getString(R.string.build_number);
            String androidRelease = android.os.Build.VERSION.RELEASE;
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;

            // The body is four formatted lines (model, SDK level, release, app build) followed by
            // blank lines, e.g. "…\n…\n…\n…\n\n\n\n", leaving room for the user to type below.
            String modelAndManufacturerString = String.format(getString(R.string.model), manufacturer, model);
            String androidSdkString = String.format(getString(R.string.android_sdk_number), sdkInt);
            String androidVersionString = String.format(getString(R.string.android_api_version), androidRelease);
            String buildVersionString = String.format(getString(R.string.app_version), buildNumber, versionName);

            subject = getString(R.string.support_email_subject);
            body = modelAndManufacturerString + "\n" + androidSdkString + "\n" + androidVersionString + "\n" + buildVersionString + "\n\n\n\n";

        } else {
            subject = getString(R.string.module_feedback_subject);
            body = getString(R.string.feedback_email_body);
        }

        String uriText = "mailto:" + EMAIL_SUPPORT;

        Uri uri = Uri.parse(uriText);

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; EXTRA_EMAIL fills in
        // the same address for apps that read it instead of the URI.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL_SUPPORT});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.send_email)));
    }

    @Override
    public void hideBottomBar(boolean hide) {

        if (hide) {
            // Uses the bar's shy settings, so hiding slides the bar away rather than removing it
            // from the layout.
            mBottomBar.getShySettings().hideBar();
        } else {
            mBottomBar.getShySettings().showBar();
        }
    }

    @Override
    public void enableHideTopBar(boolean enable){
        // SCROLL lets the toolbar scroll off with content; ENTER_ALWAYS_COLLAPSED alone, without
        // SCROLL, keeps it from scrolling away.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        if (enable) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        }

     }

    @Override
    public void displayLoadingDialog(boolean loading) {
        if (loading) {
            mLoadingDialog.setVisibility(View.VISIBLE);
            // The flag and the overlay always change together here, so the tab interceptor and the
            // saved state stay in step with what is shown.
            isLoadingBookmarkAction = true;
        } else {
            mLoadingDialog.setVisibility(View.GONE);
            isLoadingBookmarkAction = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Result of a Google sign-in resolution started in onConnectionFailed: on success the
            // spinner starts and the client reconnects, otherwise the presenter is told sign-in
            // did not happen.
            case RESOLVE_CONNECTION_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (mMainViewPresenter != null) {
                        mMainViewPresenter.startSpinner();
                    }
                    mGoogleApiClient.connect();
                } else {
                    if (mMainViewPresenter != null) {
                        mMainViewPresenter.userDidNotSignIn();
                    }
                }
                break;

            // Request code 2 with RESULT_OK sets the banner flag to false.
            case 2:
                if (resultCode == RESULT_OK) {
                    sharedPreferencesManager.setBannerCustomNewsFeedClick(false);
                }
                break;

            // Returning from a section feed resets the categories fragment, found by its
            // "Sections" tag; if that fragment is not present, nothing happens.
            case START_SECTION_FEED_REQUEST_CODE:
                CategoriesFragment categoriesFragment = (CategoriesFragment) getSupportFragmentManager().findFragmentByTag("Sections");
                if (categoriesFragment != null) {
                    categoriesFragment.resetView();
                }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A resolvable failure starts its resolution UI, whose result comes back to
        // onActivityResult; otherwise the Play services error dialog is shown and the presenter is
        // told sign-in failed.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, RESOLVE_CONNECTION_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                Log.e("Philly", e.getLocalizedMessage());
            }
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(this, connectionResult.getErrorCode(),
                    0).show();

            if (mMainViewPresenter != null) {
                mMainViewPresenter.userDidNotSignIn();
            }
        }
    }

    @Override
    public void changeToolbarColor(@ColorRes int colorId) {
        // Resolves the color resource to an ARGB int before it is wrapped in a drawable for the
        // action bar background.
        int color = ContextCompat.getColor(getApplicationContext(), colorId);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }
    }


    @Override
    public void changeToolbarLogo(@DrawableRes int drawable) {
        vToolbarLogo.setImageResource(drawable);
    }

    @Override
    public void showToolbarLogos() {
        vToolbarLogo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbarLogos() {
        vToolbarLogo.setVisibility(View.GONE);
    }

    @Override
    public void showHeadingText(@StringRes int textRes) {
        vToolbarHeading.setVisibility(View.VISIBLE);
        vToolbarHeading.setText(getResources().getString(textRes));
    }

    @Override
    public void hideHeadingText() {
        vToolbarHeading.setVisibility(View.GONE);
    }

    @Override
    public void startActionMode() {
        // Starts the bookmark edit mode with the title "1 Selected"; its two menu actions are sent
        // to the presenter by item id, and closing the mode clears editToolbar and tells the
        // presenter the edit was cancelled.
        editToolbar = startSupportActionMode(new ActionMode.Callback() {
            // Called when the action mode is created; startActionMode() was called
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.setTitle("1 Selected");
                // Inflate a menu resource providing context menu items
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.edit_bookmarks_menu, menu);
                return true;
            }

            // Called each time the mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false; // Return false if nothing is done
            }

            // Called when the user selects a contextual menu item
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_check_all:
                        mMainViewPresenter.actionSelected(item.getItemId());
                        return true;
                    case R.id.action_delete:
                        mMainViewPresenter.actionSelected(item.getItemId());
                        return true;
                    default:
                        return false;
                }
            }

            // Called when the user exits the action mode
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                editToolbar = null;
                mMainViewPresenter.bookmarkToolbarCanceled();
            }
        });
    }

    @Override
    public void updateActionModeTitle(String title) {
        // Starts the action mode first if none is active, so the presenter can set a title without
        // checking whether the mode is already showing.
        if (editToolbar == null) {
            startActionMode();
            editToolbar.setTitle(title);
        } else {
            editToolbar.setTitle(title);
        }
    }

    @Override
    public void cancelActionMode() {
        if (editToolbar != null) {
            // finish() leads to onDestroyActionMode, which clears editToolbar and notifies the
            // presenter.
            editToolbar.finish();
        }
    }

    @Override
    public void signOutOfGoogle() {
        // Registers this activity for connection callbacks and connects; onConnected here only
        // logs.
        mGoogleApiClient.registerConnectionCallbacks(this);
        mGoogleApiClient.connect();
    }

    @Override
    public void showToolbarBorder() {
        toolbarBorder.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbarBorder() {
        // INVISIBLE rather than GONE keeps the border's space, so the layout does not shift when
        // it is hidden.
        toolbarBorder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideBookmarkToggleButton() {
        vToolbarBookmarkToggle.setVisibility(View.GONE);
    }

    @Override
    public void showBookmarkToggleButton() {
        vToolbarBookmarkToggle.setVisibility(View.VISIBLE);
    }
}
