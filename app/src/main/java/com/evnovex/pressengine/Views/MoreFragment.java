/*
 * Runs the settings screen. It loads one of two preference XML resources, depending on whether the
 * user is logged in, then handles taps on rows by their key. Depending on the row, a tap launches
 * an activity, posts an event on the shared Otto bus, records an analytics event, or opens a
 * confirm dialog whose OK button starts a background connectivity check before content is reset.
 * The shared state is a one-second tap debounce (lastClickTime), a tap counter on the version row
 * that unlocks debug mode, and the last toast shown. Listeners are paired: the preference listener
 * is registered in onResume and removed in onPause, and the layout listener is added in
 * onViewCreated and removed in onDestroyView.
 */
package com.evnovex.pressengine.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovex.pressengine.Events.HideBottomBarEvent;
import com.evnovex.pressengine.Events.SignOutEvent;
import com.evnovex.pressengine.Events.StartSettingsAct;
import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.CategoryModelController;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.HomeTab.FeedListFragment;
import com.evnovex.pressengine.Views.OnboardingActivity.OnboardingFeedActivity;
import com.evnovex.pressengine.Views.Topics.ManagingTopicsActivity;
import com.squareup.otto.Bus;

import java.util.Calendar;
import java.util.TimeZone;

public class MoreFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    private SharedPreferences prefs;
    private RecyclerView recyclerView;
    private Bus communicationBus;
    /**
     * Holds the elapsedRealtime of the last accepted tap. Starting at 0 lets the first tap pass
     * unless the device booted under a second ago.
     */
    private long lastClickTime = 0;
    /**
     * Holds the last toast shown, so it can be cancelled before a new one appears instead of the
     * messages queueing up.
     */
    private Toast mToastMessage;
    /**
     * Counts taps on the version row toward debug mode. It is reset when the view is created, on
     * pause and when debug mode opens.
     */
    private int numOfTap = 0;
    private FAEventManager faEventManager;
    /**
     * Kept in a field so onDestroyView removes the very instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener bottomPaddingListener;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        communicationBus = PhillyApplication.eventBus;

        boolean isLogin = Utils.isLogin();
        // Logged-in users get R.xml.preferences and others get the subscription variant. Keys
        // looked up later must exist in whichever resource is loaded: setVersionNumber checks for
        // null, while setTitleAccountCategory only runs its lookup when logged in.
        setPreferencesFromResource(isLogin ? R.xml.preferences : R.xml.preferences_subscription, rootKey);

        // These application-wide default preferences are where the notifications case mirrors the
        // checkbox value.
        prefs = PreferenceManager.getDefaultSharedPreferences(PhillyApplication.getInstance());
        faEventManager = FAEventManager.getInstance();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        recyclerView = getListView();
        if(recyclerView != null){
            // Stops the list from passing its scrolling to a nested-scrolling parent, so it
            // scrolls on its own.
            ViewCompat.setNestedScrollingEnabled(recyclerView,false);
            bottomPaddingListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on every global layout until the view is destroyed, so the bottom
                    // padding follows the bottom bar's current height and the last rows are not
                    // hidden behind it; this assumes the host is a MainActivity.
                    recyclerView.setPadding(0,0,0,((MainActivity)getActivity()).mBottomBar.getHeight());
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(bottomPaddingListener);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Posts on every onScrolled call, whatever the direction, including the 0,0
                    // call that RecyclerView makes after a layout change.
                    communicationBus.post(new HideBottomBarEvent(false));
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
        setVersionNumber();
        // Restarts the debug-mode count each time the view is rebuilt.
        numOfTap = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        faEventManager.manualTrackScreen(getActivity(), "Setting Landing");
        // Paired with the unregister in onPause, so the listener is only attached while the screen
        // is in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        faEventManager.recordManualScreenView(Constants.ScreenId.SETTING, null);
        // Re-reads the login state on each resume, so coming back from account settings shows the
        // current username.
        setTitleAccountCategory(Utils.isLogin()); // refresh title category.
    }

    /**
     * When logged in, replaces the login row's title with the stored username. Passing false
     * changes nothing, so the row keeps the title from XML.
     */
    public void setTitleAccountCategory(boolean isLogin) {
        if (isLogin) {
            Preference pref = getPreferenceScreen().findPreference("login_signUp");

            pref.setTitle(SharedPreferencesManager.getInstance().getUsername());

            // this is a summary after have a certain name account
            pref.setSummary("View Account Settings");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dropping the tap count here means taps made before leaving the screen do not count
        // toward debug mode.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        numOfTap = 0;
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while getView still returns the view that the listener
        // was added to.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(bottomPaddingListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        // Every case checks isFasterTap before acting; returning false there lets a second tap
        // within one second fall through unhandled. The notifications box has toggled already, so
        // its value is mirrored before the check.
        switch (key) {
            case "login_signUp":
                if (isFasterTap()) {
                    return false;
                }
                // When not logged in, the tap is still reported as handled (true) but nothing
                // opens.
                if(Utils.isLogin()){
                    Intent intent = new Intent(getActivity(),AccountSettingsActivity.class);
                    startActivity(intent);
                }
                return true;

            case "manage_your_news": {
                if (isFasterTap()) {
                    return false;
                }
                Intent intent;
                //Detect if User has updated Topic subscription
                if (SharedPreferencesManager.getInstance().isTopicFeedCustomized()) {
                    intent = new Intent(getActivity(), ManagingTopicsActivity.class);
                } else {
                    intent = new Intent(getActivity(), OnboardingFeedActivity.class);
                }
                startActivity(intent);
                return true;
            }

            case "submit_feedback": {
                if (isFasterTap()) {
                    return false;
                }
                faEventManager.recordSettingSubmitFeedback();
                Utils.sendEmailFeedBack(getContext(), true);
                return true;
            }
            case "about_page":{
                if (isFasterTap()) {
                    return false;
                }
                faEventManager.recordSettingAbout("About Northwind Press");
                faEventManager.recordManualScreenView(Constants.ScreenId.ABOUT,null);
                // Passes the preference key itself as the web view topic.
                openWebView(key);
                return true;
            }

            case "privacy_policy_page": {
                if (isFasterTap()) {
                    return false;
                }
                faEventManager.recordSettingAbout("Privacy Policy");
                openWebView(key);
                return true;
            }
            case "terms_of_use": {
                if (isFasterTap()) {
                    return false;
                }
                faEventManager.recordSettingAbout("Terms of Use");
                openWebView(key);
                return true;
            }
            case "reset_content": {
                if (isFasterTap()) {
                    return false;
                }
                faEventManager.recordSettingResetContent();
                displayResetContentDialog();
                return true;
            }
            case "sign_out": {
                if (isFasterTap()) {
                    return false;
                }
                // Sign-out is left to whatever subscribes to SignOutEvent on the bus.
                communicationBus.post(new SignOutEvent());
                return true;
            }
            case "notifications_preference": {
                SharedPreferences.Editor editorPrefs = prefs.edit();
                boolean isNotificationEnable = ((CheckBoxPreference) preference).isChecked();
                // apply() writes asynchronously. This write happens even when the tap is then
                // rejected as too fast, so the stored flag keeps matching the checkbox.
                editorPrefs.putBoolean("notification_enable_status", isNotificationEnable).apply();
                if (isFasterTap()) {
                    return false;
                }
                faEventManager.recordSettingNotification(isNotificationEnable);
                return true;
            }

            case "version": {
                // Taps that only count skip the debounce and leave lastClickTime alone. For
                // example, were the constant 3, the first three taps raise numOfTap to 3 and
                // return false, and the fourth opens DebugModeActivity. Once debug mode is
                // enabled, every tap opens it directly.
                if(numOfTap == Constants.ENABLE_DEBUG_MODE || PrefsDebugModeManager.getInstance().isDebugModeEnable()) {
                    if (isFasterTap()) {
                        return false;
                    }
                    numOfTap = 0;
                    // Persisting the flag lets later visits skip the counting.
                    PrefsDebugModeManager.getInstance().setDebugModeEnable(true);
                    Intent intent = new Intent(getContext(), DebugModeActivity.class);
                    startActivity(intent);
                    return true;
                } else {
                    numOfTap++;
                    return false;
                }
            }

            default:
                break;
        }
        // Returning false lets the preference's own click handling, such as an intent set in XML,
        // go ahead.
        return false;
    }

    /**
     * Instead of starting the activity directly, posts a StartSettingsAct carrying the activity's
     * class name and a bundle with the key under "webviewTopic"; a bus subscriber does the launch.
     */
    private void openWebView(String keyTopic) {
        Bundle bundle = new Bundle();
        bundle.putString("webviewTopic", keyTopic);
        StartSettingsAct startSettingsAct = new StartSettingsAct("com.evnovex.pressengine.Views.WebViewActivity", bundle);
        communicationBus.post(startSettingsAct);
    }

    /**
     * Uses the application context, so ResetContentTask can still show a toast after the fragment
     * has detached.
     */
    public void showToastMessage(String msg) {
        if (mToastMessage != null) {
            mToastMessage.cancel();
        }
        mToastMessage = Toast.makeText(PhillyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        mToastMessage.show();
    }

    private void setVersionNumber() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        Preference pref = getPreferenceScreen().findPreference("company_info");
        if (pref != null) {
            pref.setSummary(String.format(getString(R.string.company_copyright), calendar.get(Calendar.YEAR)));
        }
    }

    private void displayResetContentDialog() {
        // Whatever text is passed, the OK button of displayDialog starts ResetContentTask.
        displayDialog(getString(R.string.settings_reset_content), getString(R.string.want_to_reset), getString(R.string.reset));
    }

    /**
     * Inner, non-static task holding the fragment; onPostExecute works with the application, so a
     * reset confirmed just before the screen closes is still done and told of.
     */
    @SuppressLint("StaticFieldLeak")
    class ResetContentTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... aVoid) {
            // The connectivity check runs off the main thread; its result is handed to
            // onPostExecute on the main thread.
            return Utils.hasActiveInternetConnection(PhillyApplication.getInstance());
        }

        @Override
        protected void onPostExecute(Boolean hasActiveInternetConnection) {
            if (!hasActiveInternetConnection) {
                showToastMessage(PhillyApplication.getInstance().getString(R.string.need_active_internet));
            } else {
                // Order of steps: delete the cache, tell the network controller to reset, clear
                // the feed, then report success.
                Utils.deleteCache(PhillyApplication.getInstance());
                NetworkController.getInstance().resetContent();
                clearFeed();
                showToastMessage(PhillyApplication.getInstance().getString(R.string.reset_successfully));
            }
        }
    }

    /**
     * Does nothing once detached. It requests categories again, and only marks the reset on the
     * application when the home feed fragment, tagged "Home", is found and cleared.
     */
    private void clearFeed() {
        if ( getActivity() != null) {
            CategoryModelController.getInstance().requestCategoryItems();
            FeedListFragment feedListFragment = ((FeedListFragment) getActivity().getSupportFragmentManager().findFragmentByTag("Home"));
            if (feedListFragment != null) {

                feedListFragment.clearFeed();
                PhillyApplication.getInstance().setIsResetContent(true);
            }
        }
    }

    /**
     * Returns silently when detached. Cancel only dismisses the dialog; OK starts the reset task
     * and then dismisses it.
     */
    protected void displayDialog(String title, String message, String leftButtonTitle) {

        if (getActivity() == null) {
            return;
        }

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);

        // message
        TextView txtMssg = (TextView) dialog.findViewById(R.id.dialog_message);
        txtMssg.setText(message);

        // ok button
        TextView dialogBtn_ok = (TextView) dialog.findViewById(R.id.btnOK);
        dialogBtn_ok.setText(leftButtonTitle);

        // cancel button
        TextView dialogBtn_cancel = (TextView) dialog.findViewById(R.id.btnCancel);
        dialogBtn_cancel.setVisibility(View.VISIBLE);
        dialogBtn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // if button is clicked, reset the content and close the custom dialog
        dialogBtn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ResetContentTask().execute();
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Rejects any tap within 1000 ms of the last accepted one, and rejected taps do not move the
     * window. For example, with a tap accepted at 5000, a tap at 5800 is rejected and a tap at
     * 6000 is accepted, since 6000 minus 5000 is not below 1000.
     */
    private boolean isFasterTap() {

        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return true;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }
        return false;
    }

}
