/*
 * Robolectric tests for DallasLoginActivity: logging in against the subscriber check server,
 * dropping an answer meant for a screen already left, reporting an unreachable server, the plan
 * picker backed by BillingClient, and the account screen's log-out. Each log-in fills the form,
 * taps the button and waits until the message view becomes visible, and at that moment the
 * progress view must be gone. The unreachable-server test repoints the check's base URL through
 * PrefsDebugModeManager and reinitializes NetworkController. It restores both in a finally block,
 * so later tests reach the normal server again.
 */
package com.evnovex.pressengine.Views.Auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.TestPhillyApplication;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.AccountSettingsActivity;
import com.evnovex.pressengine.Views.MainActivity;
import com.evnovex.pressengine.Views.ScreenSteps;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The subscriber log-in screen, where the gate sends a reader without a subscription, its plan
 * picker, and the account screen's log-out that leads back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriberLogInTest extends ScreenSteps {

    /**
     * Screens are started through the application, so started intents are read from the
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private DallasLoginActivity openLogIn() {
        DallasLoginActivity login = Robolectric.buildActivity(DallasLoginActivity.class).setup().get();
        // idle() runs work posted while the screen was set up, before a test touches it.
        idle();
        return login;
    }

    private static void tapLogIn(DallasLoginActivity login) {
        ((TextView) login.findViewById(R.id.dallasUsername)).setText("reader@mail.example");
        ((TextView) login.findViewById(R.id.dallasPassword)).setText("secret");
        // The server refuses these fixed credentials as having no active subscription.
        login.findViewById(R.id.dallasLoginButton).performClick();
    }

    /** Logs in and returns the message the screen shows for the answer. */
    private static String logIn(DallasLoginActivity login) throws Exception {
        tapLogIn(login);
        final TextView message = login.findViewById(R.id.dallasMessage);
        // The message becoming visible marks the answer's arrival, and the progress view must
        // already be GONE at that point.
        PendingJobs.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.dallasProgress).getVisibility());
        return message.getText().toString();
    }

    @Test
    public void theSubscriberCheckRefusesALogIn() throws Exception {
        DallasLoginActivity login = openLogIn();
        assertEquals("This account has no active subscription.", logIn(login));
        // A refused log-in stores no DMNP, leaves the screen open and starts nothing.
        assertEquals("", SharedPreferencesManager.getInstance().getDMNP());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAnswerAfterTheScreenIsLeftIsDropped() throws Exception {
        ActivityController<DallasLoginActivity> left = Robolectric.buildActivity(DallasLoginActivity.class).setup();
        tapLogIn(left.get());
        // The first screen is destroyed with its request still outstanding, so the answer to that
        // request must neither show on the second screen nor disturb it.
        left.pause().stop().destroy();
        // The answer to the first screen's request comes before the answer to this one's.
        assertEquals("This account has no active subscription.", logIn(openLogIn()));
    }

    @Test
    public void anUnreachableSubscriberCheckIsAnErrorAndNoLogIn() throws Exception {
        PrefsDebugModeManager settings = PrefsDebugModeManager.getInstance();
        int closedPort;
        // Binding port 0 gets a free port from the system; closing the socket leaves nothing
        // listening there, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        settings.setSubscriberCheckBaseUrlPreference("http://127.0.0.1:" + closedPort + "/");
        // Reinitializing NetworkController picks up the changed base URL.
        NetworkController.getInstance().initialize();
        try {
            String message = logIn(openLogIn());
            // The error text must name the port, which shows the connection failure itself reaches
            // the user.
            assertTrue(message, message.contains(String.valueOf(closedPort)));
            assertEquals("", SharedPreferencesManager.getInstance().getDMNP());
        } finally {
            // Restoring in finally keeps the changed URL from reaching other tests even when an
            // assertion above fails.
            settings.setSubscriberCheckBaseUrlPreference(TestPhillyApplication.subscriberCheck.getBaseUrl());
            NetworkController.getInstance().initialize();
        }
    }

    /** Opens the plan picker and returns its list once the plans are in, laid out. */
    private static RecyclerView openPlans(DallasLoginActivity login) throws Exception {
        login.findViewById(R.id.dallasSubscribeButton).performClick();
        idle();
        // The picker is a DialogFragment found by its tag; its list fills later, so the test waits
        // for the adapter before laying the list out.
        final RecyclerView plans = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("SubscriptionDialog"))
                .getView().findViewById(R.id.rv_skudetails);
        PendingJobs.waitFor(() -> plans.getAdapter() != null);
        return laidOut(plans);
    }

    @Test
    public void thePlanPickerListsBothSubscriptionsAndOnlyAPurchaseOpensTheApp() throws Exception {
        DallasLoginActivity login = openLogIn();
        RecyclerView plans = openPlans(login);
        List<String> rows = new ArrayList<>();
        // Each row is read in display order as its name followed by its button text.
        for (int i = 0; i < plans.getChildCount(); i++) {
            View row = plans.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_subscription_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.bt_subscription)).getText());
        }
        assertEquals("[Monthly $9.99/month, 6 Months $49.99/6 months]", rows.toString());

        // The Play purchase screen of the stand-in ends without a purchase: the gate stays shut.
        plans.getChildAt(0).findViewById(R.id.bt_subscription).performClick();
        idle();
        // The dialog is dismissed either way, but without a purchase the screen stays open and
        // starts nothing.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("SubscriptionDialog"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The planted purchase is the monthly one, yet the six-month row is tapped, and the app
        // still opens.
        BillingClient.testHookAddPurchase(BillingClient.SkuType.SUBS, app.getPackageName(), "dallas_monthly",
                Purchase.PurchaseState.PURCHASED, true);
        openPlans(login).getChildAt(1).findViewById(R.id.bt_subscription).performClick();
        idle();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutForgetsTheSubscriberAndOpensTheLogIn() {
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        // Stored account details that the account screen shows before log-out.
        prefs.setDMNP("cookie");
        prefs.setUsername("reader@mail.example");
        prefs.setFirstName("Ada");
        prefs.setLastName("Reader");
        AccountSettingsActivity account = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        assertEquals("reader@mail.example", ((TextView) account.findViewById(R.id.emailTv)).getText().toString());
        assertEquals("Ada Reader", ((TextView) account.findViewById(R.id.nameTV)).getText().toString());

        account.findViewById(R.id.logOutTv).performClick();
        // Log-out asks for confirmation in a dialog; OK clears DMNP, finishes the account screen
        // and starts the log-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals("", prefs.getDMNP());
        assertTrue(account.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DallasLoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing log-in activity in the task to the top and
        // removes the activities above it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
