package com.evnovex.pressengine.Presenters;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.evnovex.pressengine.Global.MyBillingManager;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Model.dallasauth.LoginResponse;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.Views.Auth.LauncherView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Decides at launch whether the user counts as a subscriber. A qualifying Google Play purchase is
 * enough on its own. Otherwise checkAuthorize asks the server about the stored DMNP value. Results
 * reach the view only through onSubscription, onSubscriberActive or onSubscriberInactive.
 */
public class LauncherPresenter extends BasePresenter<Void, LauncherView> {

    // For Google Play
    public void checkSubscription(List<Purchase> purchases, final MyBillingManager myBillingManager) {
        // An empty purchase list skips the loop and falls straight through to checkAuthorize.
        if (purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                if (purchase.getPackageName().equals("com.evnovex.pressengine")) {
                    // Only purchases for this app's package and one of the two subscription SKUs
                    // qualify. Any other purchase is ignored.
                    if (purchase.getSku().equals("dallas_monthly")
                            || purchase.getSku().equals("dallas_sixmonth")) {
                        // Pending or unspecified purchases do not qualify. If no purchase does,
                        // control reaches checkAuthorize.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            view().onSubscription();
                            // acknowledging purchase if it need to be acknowledged
                            if (!purchase.isAcknowledged()) {
                                // Google Play refunds purchases that stay unacknowledged, so each
                                // new purchase is acknowledged by its token after the view has
                                // already been told.
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                myBillingManager.getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                    }
                                });
                            }
                            // Stopping at the first qualifying purchase means Play subscribers
                            // never trigger the server authorize call.
                            return;
                        }
                    }
                }
            }
        }

        // For unsubscriber
        checkAuthorize();
    }

    public void checkAuthorize() {
        String dmnp = SharedPreferencesManager.getInstance().getDMNP();
        // An empty stored value means there is no earlier login, so the user is reported inactive
        // without a network call.
        if (dmnp.isEmpty()) {
            if (view() != null) {
                view().onSubscriberInactive();
            }
        } else {
            // The call runs asynchronously. Every callback checks view() for null because the
            // screen may be unbound by the time the answer arrives.
            Call<LoginResponse> call = NetworkController.getInstance().authorize(dmnp);
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse != null) {
                        // The DN_PDN flag of the subscriber status alone decides between active
                        // and inactive.
                        boolean isActive = loginResponse.getSubscriberActive().getDN_PDN();
                        if (isActive) {
                            if (view() != null) {
                                view().onSubscriberActive();
                            }
                        } else {
                            if (view() != null) {
                                view().onSubscriberInactive();
                            }
                            // Every outcome other than an active flag clears the stored cookie: an
                            // inactive flag, an empty body and a network failure. Only an active
                            // answer keeps it.
                            SharedPreferencesManager.getInstance().removeCookie();
                        }
                    } else {
                        if (view() != null) {
                            view().onSubscriberInactive();
                        }
                        SharedPreferencesManager.getInstance().removeCookie();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    if (view() != null) {
                        view().onSubscriberInactive();
                    }
                    SharedPreferencesManager.getInstance().removeCookie();
                }
            });
        }
    }

    @Override
    protected void updateView() {

    }
}
