/*
 * Wraps one Play Billing client for the two subscription products. Both public queries hand their
 * work to whenConnected, which runs it at once if the client is ready, or else starts a connection
 * and runs it once setup answers OK. Results go to the caller's result listener. A failed setup, a
 * non-OK query result or a dropped service goes to the BillingConnectionListener instead.
 */
package com.evnovex.pressengine.Global;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Google Play billing of the subscriptions: connects the billing client when needed, then asks for
 * the subscription products or the user's subscriptions.
 */
public class MyBillingManager {

    /**
     * Product ids sent with every details request; Arrays.asList gives a fixed-size list, so
     * nothing can be added at run time.
     */
    private static final List<String> SUBSCRIPTION_SKUS = Arrays.asList(
            Constants.SUBSCRIPTIONS_BILLING.DALLAS_MONTHLY, Constants.SUBSCRIPTIONS_BILLING.DALLAS_SIXMONTH);

    /**
     * Built once per manager; whenConnected reads its ready state to decide whether to start a new
     * connection.
     */
    private final BillingClient billingClient;

    public MyBillingManager(Context context) {
        // The library will not build a client unless enablePendingPurchases is called, so that
        // call must stay before build.
        billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // The gate asks for the purchases again through queryPurchases.
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Hands the details of the two subscription products to the listener.
     */
    public void querySkuDetailsAsync(final SkuDetailsResponseListener listener, final BillingConnectionListener connectionListener) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                // Built inside the task, so the request is made only on a connected client; type
                // SUBS limits the answer to subscriptions.
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(SUBSCRIPTION_SKUS)
                        .setType(BillingClient.SkuType.SUBS)
                        .build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Only an OK response reaches listener, so it never has to check the code;
                        // every other code goes to connectionListener.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                        } else {
                            connectionListener.onBillingServiceQueriedResultIssue(billingResult);
                        }
                    }
                });
            }
        }, connectionListener);
    }

    /**
     * Hands the user's subscriptions (never null) to the listener.
     */
    public void queryPurchases(final PurchasesListener listener, final BillingConnectionListener connectionListener) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                // This call returns its result directly instead of through a callback, so the
                // listener runs on whatever thread runs the task.
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<Purchase> purchases = result.getPurchasesList();
                    listener.onPurchasesQueried(purchases != null ? purchases : new ArrayList<Purchase>());
                } else {
                    connectionListener.onBillingServiceQueriedResultIssue(result.getBillingResult());
                }
            }
        }, connectionListener);
    }

    /**
     * Runs task at once when the client is ready; otherwise it runs only after setup reports OK,
     * and a failed setup skips it. A later disconnect is reported but does not run the task again.
     */
    private void whenConnected(final Runnable task, final BillingConnectionListener connectionListener) {
        if (billingClient.isReady()) {
            task.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    task.run();
                } else {
                    connectionListener.onBillingServiceQueriedResultIssue(billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connectionListener.onBillingServiceDisconnected();
            }
        });
    }

    /**
     * Receives the failures: a non-OK result from setup or from a query, or the loss of the
     * billing service.
     */
    public interface BillingConnectionListener {
        void onBillingServiceDisconnected();

        void onBillingServiceQueriedResultIssue(BillingResult billingResult);
    }

    /**
     * Gets the purchases only when the query answered OK.
     */
    public interface PurchasesListener {
        void onPurchasesQueried(List<Purchase> purchases);
    }
}
