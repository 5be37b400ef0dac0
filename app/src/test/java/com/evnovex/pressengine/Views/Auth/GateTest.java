/*
 * Robolectric tests for the launch gate, where Play purchases and a stored subscriber log-in
 * decide whether LauncherActivity leads to MainActivity or to DallasLoginActivity. passGate starts
 * LauncherActivity with the package's launch intent, waits for it to finish and returns the one
 * screen it started. Purchases are planted with BillingClient.testHookAddPurchase before the gate
 * is passed.
 */
package com.evnovex.pressengine.Views.Auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.Views.MainActivity;
import com.evnovex.pressengine.Views.ScreenSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The subscription gate: the app's launcher screen asks billing for a Play subscription, then the
 * subscriber check for a stored subscriber log-in, and opens the app or the subscriber log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GateTest extends ScreenSteps {

    /**
     * The package name an accepted purchase must carry.
     */
    private static final String PACKAGE = "com.evnovex.pressengine";

    /** Starts the app as the home screen does and returns the screen the gate sends the reader to. */
    static Intent passGate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the intent the home screen would send, so LauncherActivity is reached through
        // the manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        // The started screen is read only after the launcher has finished, that is, after it has
        // decided.
        PendingJobs.waitFor(() -> launcher.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        // Exactly one screen may be started; a second one would mean the gate decided twice.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        return next;
    }

    @Test
    public void withoutPurchaseTheSubscriberCheckRefusesAndTheLogInOpens() throws Exception {
        assertEquals(DallasLoginActivity.class.getName(), passGate().getComponent().getClassName());
    }

    @Test
    public void onlyAPurchaseOfThisAppsSubscriptionOpensTheApp() throws Exception {
        // Each refused purchase differs from an accepted one in a single field: another package,
        // another product, a pending state, or an in-app type instead of a subscription.
        Purchase[] refused = {
                BillingClient.testHookAddPurchase(BillingClient.SkuType.SUBS, "com.other.app", "dallas_monthly", Purchase.PurchaseState.PURCHASED, false),
                BillingClient.testHookAddPurchase(BillingClient.SkuType.SUBS, PACKAGE, "other_monthly", Purchase.PurchaseState.PURCHASED, false),
                BillingClient.testHookAddPurchase(BillingClient.SkuType.SUBS, PACKAGE, "dallas_monthly", Purchase.PurchaseState.PENDING, false),
                BillingClient.testHookAddPurchase(BillingClient.SkuType.INAPP, PACKAGE, "dallas_sixmonth", Purchase.PurchaseState.PURCHASED, false)};
        assertEquals(DallasLoginActivity.class.getName(), passGate().getComponent().getClassName());

        // A purchased dallas_sixmonth subscription in this package is enough; the monthly product
        // is not the only one accepted.
        final Purchase bought = BillingClient.testHookAddPurchase(BillingClient.SkuType.SUBS, PACKAGE, "dallas_sixmonth",
                Purchase.PurchaseState.PURCHASED, false);
        assertEquals(MainActivity.class.getName(), passGate().getComponent().getClassName());
        // The accepted purchase is acknowledged after the gate opens, and none of the refused ones
        // are.
        PendingJobs.waitFor(bought::isAcknowledged);
        for (Purchase purchase : refused) {
            assertTrue(!purchase.isAcknowledged());
        }
    }

    @Test
    public void aStoredSubscriberLogInThatTheCheckRefusesIsForgotten() throws Exception {
        // A stored DMNP value that the subscriber check refuses is cleared to the empty string,
        // and the log-in screen opens.
        SharedPreferencesManager.getInstance().setDMNP("cookie-of-a-former-subscriber");
        assertEquals(DallasLoginActivity.class.getName(), passGate().getComponent().getClassName());
        assertEquals("", SharedPreferencesManager.getInstance().getDMNP());
    }
}
