package com.evnovex.pressengine.Global;

import com.evnovex.pressengine.Networking.NetworkController;

import java.io.IOException;

import stubs.pressengine.AccountsServer;
import stubs.pressengine.ContentServer;
import stubs.pressengine.SubscriberCheckServer;

/**
 * The application under test: the real one, with its settings pointed at the stand-in servers
 * (started once per test JVM) through debug mode, as a person would set them in DebugModeActivity.
 */
public class TestPhillyApplication extends PhillyApplication {

    public static AccountsServer accounts;
    public static ContentServer content;
    public static SubscriberCheckServer subscriberCheck;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            startServers();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PrefsDebugModeManager settings = PrefsDebugModeManager.getInstance();
        settings.setDebugModeEnable(true);
        settings.setBaseUrlPreference(content.getBaseUrl());
        settings.setAccountsBaseUrlPreference(accounts.getBaseUrl());
        settings.setSubscriberCheckBaseUrlPreference(subscriberCheck.getBaseUrl());
        NetworkController.getInstance().initialize();
    }

    private static synchronized void startServers() throws IOException {
        if (content != null) {
            return;
        }
        accounts = new AccountsServer();
        accounts.start();
        subscriberCheck = new SubscriberCheckServer();
        subscriberCheck.start();
        content = new ContentServer(null, accounts);
        content.start();
    }
}
