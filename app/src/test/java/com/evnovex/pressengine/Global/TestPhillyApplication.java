package com.evnovex.pressengine.Global;

import android.preference.PreferenceManager;

import java.io.IOException;

import stubs.pressengine.AccountsServer;
import stubs.pressengine.ContentServer;
import stubs.pressengine.SubscriberCheckServer;

/**
 * The application under test: the real one, with its settings pointed at the stand-in servers
 * (started once per test JVM) through debug mode, set before the start as a person would have set
 * them in DebugModeActivity.
 */
public class TestPhillyApplication extends PhillyApplication {

    public static AccountsServer accounts;
    public static ContentServer content;
    public static SubscriberCheckServer subscriberCheck;

    @Override
    public void onCreate() {
        try {
            startServers();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The settings are committed before super.onCreate(), so the app's own start-up already
        // reads debug mode and these base URLs.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(PrefsDebugModeManager.DEBUG_MODE_ENABLE, true)
                .putString(PrefsDebugModeManager.BASE_URL, content.getBaseUrl())
                .putString(PrefsDebugModeManager.ACCOUNTS_BASE_URL, accounts.getBaseUrl())
                .putString(PrefsDebugModeManager.SUBSCRIBER_CHECK_BASE_URL, subscriberCheck.getBaseUrl())
                .commit();
        super.onCreate();
    }

    private static synchronized void startServers() throws IOException {
        // The servers are static and start once per JVM; later Application instances reuse them.
        // content is assigned last, so a non-null content means all three started.
        if (content != null) {
            return;
        }
        accounts = new AccountsServer();
        accounts.start();
        subscriberCheck = new SubscriberCheckServer();
        subscriberCheck.start();
        // The content server is built after the accounts server because it is handed that server.
        content = new ContentServer(null, accounts);
        content.start();
    }
}
