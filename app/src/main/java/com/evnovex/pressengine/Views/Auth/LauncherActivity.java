package com.evnovex.pressengine.Views.Auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.evnovex.pressengine.Global.MyBillingManager;
import com.evnovex.pressengine.Presenters.LauncherPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.MainActivity;

import java.util.List;

/**
 * The app's first screen: the subscription gate. The reader enters the app with a Play
 * subscription of this app or an active subscriber log-in; anyone else goes to the subscriber
 * log-in screen.
 */
public class LauncherActivity extends AppCompatActivity implements LauncherView, MyBillingManager.BillingConnectionListener {

    private LauncherPresenter mLauncherPresenter;
    private MyBillingManager mBillingManager;
    /**
     * The check runs once; billing can report more than one outcome.
     */
    private boolean isChecking = false;
    /**
     * Set by the first route, so later outcomes start no second screen.
     */
    private boolean isRouted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // Bound for the screen's whole life: the presenter answers from network callbacks.
        mLauncherPresenter = new LauncherPresenter();
        mLauncherPresenter.bindView(this);

        mBillingManager = new MyBillingManager(this);
        // Success goes to the purchase check; a disconnect or query issue comes through this
        // screen's billing callbacks.
        mBillingManager.queryPurchases(new MyBillingManager.PurchasesListener() {
            @Override
            public void onPurchasesQueried(final List<Purchase> purchases) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first outcome of billing (purchases, disconnect or query issue)
                        // starts a check.
                        if (startCheck()) {
                            mLauncherPresenter.checkSubscription(purchases, mBillingManager);
                        }
                    }
                });
            }
        }, this);
    }

    @Override
    protected void onDestroy() {
        mLauncherPresenter.unbindView();
        mBillingManager.getBillingClient().endConnection();
        super.onDestroy();
    }

    /**
     * Without Play billing only the subscriber log-in can be checked.
     */
    @Override
    public void onBillingServiceDisconnected() {
        // Same path as a failed purchase query.
        checkSubscriberOnly();
    }

    @Override
    public void onBillingServiceQueriedResultIssue(BillingResult billingResult) {
        checkSubscriberOnly();
    }

    private void checkSubscriberOnly() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (startCheck()) {
                    mLauncherPresenter.checkAuthorize();
                }
            }
        });
    }

    private boolean startCheck() {
        // A check already running, or a screen on its way out, makes later outcomes do nothing.
        if (isChecking || isFinishing()) {
            return false;
        }
        isChecking = true;
        return true;
    }

    @Override
    public void onSubscription() {
        route(MainActivity.class);
    }

    @Override
    public void onSubscriberActive() {
        route(MainActivity.class);
    }

    @Override
    public void onSubscriberInactive() {
        // No purchase and no active subscriber: the reader goes to log in or subscribe.
        route(DallasLoginActivity.class);
    }

    /**
     * The gate finishes itself, so Back from the next screen does not return here.
     */
    private void route(Class<?> screen) {
        if (isRouted) {
            return;
        }
        isRouted = true;
        startActivity(new Intent(this, screen));
        finish();
    }
}
