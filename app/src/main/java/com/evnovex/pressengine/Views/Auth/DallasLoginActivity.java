/*
 * Lets a reader without access either log in with a subscriber account through LoginPresenter or
 * choose a plan in SubscriptionDialog and buy it through Play billing. Purchases are queried when
 * the screen is created, after a plan is chosen, and on the first resume after a billing flow;
 * each result goes to LauncherPresenter.checkSubscription. A success from either presenter calls
 * enterApp, and the isRouted flag makes that start MainActivity only once. Both presenters and the
 * billing connection live from onCreate to onDestroy.
 */
package com.evnovex.pressengine.Views.Auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.evnovex.pressengine.Global.MyBillingManager;
import com.evnovex.pressengine.Presenters.LauncherPresenter;
import com.evnovex.pressengine.Presenters.LoginPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.MainActivity;
import com.evnovex.pressengine.dialogs.SubscriptionDialog;

import java.util.List;

/**
 * The subscriber log-in screen, where the gate sends a reader without a subscription: log in with
 * a subscriber account, or pick a plan and buy it in Play. The app opens only for an active
 * subscriber or after a purchase shows up in Play.
 */
public class DallasLoginActivity extends AppCompatActivity implements LoginView, LauncherView,
        SubscriptionDialog.SkuDetailListListener, MyBillingManager.BillingConnectionListener, View.OnClickListener {

    private LoginPresenter mLoginPresenter;
    private LauncherPresenter mLauncherPresenter;
    private MyBillingManager mBillingManager;

    private EditText vUsername;
    private EditText vPassword;
    private TextView vMessage;
    private View vProgress;

    /**
     * Set just before launchBillingFlow and cleared on the next onResume, so only a return from a
     * billing flow queries purchases again.
     */
    private boolean isBillingFlowLaunched = false;
    /**
     * Becomes true on the first enterApp; later success callbacks and pending purchase results
     * then do nothing.
     */
    private boolean isRouted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dallas_login);

        vUsername = findViewById(R.id.dallasUsername);
        vPassword = findViewById(R.id.dallasPassword);
        vMessage = findViewById(R.id.dallasMessage);
        vProgress = findViewById(R.id.dallasProgress);
        findViewById(R.id.dallasLoginButton).setOnClickListener(this);
        findViewById(R.id.dallasSubscribeButton).setOnClickListener(this);

        // Both presenters answer from network and billing callbacks, so they stay bound while
        // the screen exists.
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.bindView(this);
        mLauncherPresenter = new LauncherPresenter();
        mLauncherPresenter.bindView(this);

        // Connects billing and lets in a reader whose Play subscription already exists.
        mBillingManager = new MyBillingManager(this);
        checkPurchases();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the Play purchase screen: its purchase, if any, opens the app.
        if (isBillingFlowLaunched) {
            // The flag is cleared before querying, so a later resume without a new flow does not
            // query again.
            isBillingFlowLaunched = false;
            checkPurchases();
        }
    }

    @Override
    protected void onDestroy() {
        mLoginPresenter.unbindView();
        mLauncherPresenter.unbindView();
        // Closes the billing client connection held by the manager after both presenters are
        // unbound.
        mBillingManager.getBillingClient().endConnection();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dallasLoginButton:
                // Only the username is trimmed; the password is passed exactly as typed,
                // surrounding spaces included.
                String username = vUsername.getText().toString().trim();
                String password = vPassword.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    showMessage(getString(R.string.error_require_email));
                } else if (TextUtils.isEmpty(password)) {
                    showMessage(getString(R.string.error_require_pw));
                } else {
                    // Hides any earlier error before the request; a failed answer shows a new one
                    // through showMessage.
                    vMessage.setVisibility(View.GONE);
                    mLoginPresenter.login(username, password);
                }
                break;
            case R.id.dallasSubscribeButton:
                SubscriptionDialog dialog = new SubscriptionDialog();
                // This activity is passed to setListener twice; as a SkuDetailListListener, its
                // onSelectSkuDetail receives the chosen plan.
                dialog.setListener(this, this);
                dialog.show(getSupportFragmentManager(), "SubscriptionDialog");
                break;
            default:
                break;
        }
    }

    private void checkPurchases() {
        mBillingManager.queryPurchases(new MyBillingManager.PurchasesListener() {
            @Override
            public void onPurchasesQueried(final List<Purchase> purchases) {
                // runOnUiThread puts the check on the main thread, whichever thread the billing
                // manager calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the screen has routed, or while it is
                        // finishing, is dropped so that checkSubscription does not run for a
                        // screen on its way out.
                        if (!isRouted && !isFinishing()) {
                            mLauncherPresenter.checkSubscription(purchases, mBillingManager);
                        }
                    }
                });
            }
        }, this);
    }

    private void showMessage(String message) {
        // One message line holds only the latest error; each call replaces its text.
        vMessage.setText(message);
        vMessage.setVisibility(View.VISIBLE);
    }

    private void enterApp() {
        // Several callbacks (a purchase check or a log-in success) can each end here; the flag
        // opens MainActivity only once.
        if (isRouted) {
            return;
        }
        isRouted = true;
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen, so Back from MainActivity does not return to the log-in.
        finish();
    }

    // ---------- plan picker and Play purchase ----------

    @Override
    public void onSelectSkuDetail(SkuDetails skuDetails) {
        // launchBillingFlow needs a ready client; without one the reader sees the
        // billing-unavailable message and the flag stays false.
        if (!mBillingManager.getBillingClient().isReady()) {
            showMessage(getString(R.string.billing_unavailable));
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The flag is set before launching, because the Play screen pauses this activity and
        // onResume checks the flag on return.
        isBillingFlowLaunched = true;
        mBillingManager.getBillingClient().launchBillingFlow(this, params);
        // A flow that ends at once (no Play screen) is checked here; one with a screen again on
        // resume.
        checkPurchases();
    }

    @Override
    public void onBillingServiceDisconnected() {
        showBillingUnavailable();
    }

    @Override
    public void onBillingServiceQueriedResultIssue(BillingResult billingResult) {
        showBillingUnavailable();
    }

    private void showBillingUnavailable() {
        // runOnUiThread keeps the view update on the main thread, whichever thread reports the
        // billing problem.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(getString(R.string.billing_unavailable));
            }
        });
    }

    /**
     * A Play purchase and an active stored log-in both let the reader in.
     */
    @Override
    public void onSubscription() {
        enterApp();
    }

    @Override
    public void onSubscriberActive() {
        enterApp();
    }

    @Override
    public void onSubscriberInactive() {
        // Already on the log-in screen.
    }

    // ---------- subscriber log-in ----------

    @Override
    public void onShowProgressDialog() {
        vProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismissProgressDialog() {
        vProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoginSuccess() {
        enterApp();
    }

    @Override
    public void onLoginUnAuthorized() {
        showMessage(getString(R.string.login_unauthorized));
    }

    @Override
    public void onLoginFail() {
        showMessage(getString(R.string.login_fail));
    }

    @Override
    public void onLoginUnAuthenticated() {
        showMessage(getString(R.string.login_unauthenticated));
    }

    @Override
    public void onError(String message) {
        // A null or empty server message falls back to the generic server-error string.
        showMessage(TextUtils.isEmpty(message) ? getString(R.string.error_message_from_server) : message);
    }
}
