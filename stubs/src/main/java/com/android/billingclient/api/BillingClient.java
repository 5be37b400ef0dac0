// Stand-in for Google Play Billing Library 3.0's BillingClient. It answers unpaid: the store knows two
// products (the CATALOGUE below), there are no purchases, and a purchase flow ends with USER_CANCELED
// and no purchase. Only a test's own call to the static testHookAddPurchase gives it a purchase.
// Answers arrive on the main thread, after the call, as from the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** The stand-in store's products: sku, type, title, description, price. */
    private static final String[][] CATALOGUE = {
            {"dallas_monthly", SkuType.SUBS, "Monthly subscription", "Full access, renewed every month.", "$9.99"},
            {"dallas_sixmonth", SkuType.SUBS, "Six-month subscription", "Full access, renewed every six months.", "$49.99"},
    };

    private static final List<Purchase> testPurchases = new ArrayList<>();

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases(); the real builder throws
         * IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Always finishes with OK on a later main-thread turn and never calls
     * onBillingServiceDisconnected; the real client can report failure codes or lose the service.
     */
    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** The catalogue's details of the SKUs asked for that are of the type asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult billingResult;
        final List<SkuDetails> details;
        if (!ready) {
            billingResult = result(BillingResponseCode.SERVICE_DISCONNECTED);
            details = null;
        } else {
            billingResult = result(BillingResponseCode.OK);
            details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                for (String[] product : CATALOGUE) {
                    if (product[0].equals(sku) && product[1].equals(params.getSkuType())) {
                        details.add(new SkuDetails(product[0], product[2], product[3], product[4]));
                    }
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(billingResult, details);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases) {
                if (purchase.getSkuType().equals(skuType)) {
                    purchases.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            synchronized (testPurchases) {
                for (Purchase purchase : testPurchases) {
                    if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                        purchase.setAcknowledged();
                        code = BillingResponseCode.OK;
                    }
                }
            }
        }
        final BillingResult billingResult = result(code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(billingResult);
            }
        });
    }

    /** The flow "opens" (OK) and ends with USER_CANCELED and no purchase, told to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (purchasesUpdatedListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            });
        }
        return result(BillingResponseCode.OK);
    }

    /**
     * TEST HOOK, for tests only (no app code calls it): makes queryPurchases(skuType) answer with this
     * purchase from now on, until testHookClearPurchases(). Returns the purchase (with a new token).
     */
    public static Purchase testHookAddPurchase(String skuType, String packageName, String sku,
                                               int purchaseState, boolean acknowledged) {
        Purchase purchase = new Purchase(skuType, packageName, sku, purchaseState,
                UUID.randomUUID().toString(), acknowledged);
        synchronized (testPurchases) {
            testPurchases.add(purchase);
        }
        return purchase;
    }

    /** TEST HOOK, for tests only: takes away every purchase testHookAddPurchase gave. */
    public static void testHookClearPurchases() {
        synchronized (testPurchases) {
            testPurchases.clear();
        }
    }
}
