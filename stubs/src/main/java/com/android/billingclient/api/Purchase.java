// Stand-in for Google Play Billing's Purchase. The stand-in store sells nothing, so a Purchase only
// exists when a test made one with BillingClient.testHookAddPurchase.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        /** Null when the query failed. */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final String skuType;
    private final String packageName;
    private final String sku;
    private final int purchaseState;
    private final String purchaseToken;
    private volatile boolean acknowledged;

    Purchase(String skuType, String packageName, String sku, int purchaseState, String purchaseToken,
             boolean acknowledged) {
        this.skuType = skuType;
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    String getSkuType() {
        return skuType;
    }

    /**
     * The real Purchase is immutable and parsed from the store's JSON. This one changes in place
     * when BillingClient.acknowledgePurchase matches its token, so a reference a test already
     * holds sees isAcknowledged() turn true.
     */
    void setAcknowledged() {
        acknowledged = true;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
