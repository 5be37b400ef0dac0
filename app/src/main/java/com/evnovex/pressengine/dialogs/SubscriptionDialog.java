/*
 * A full-screen dialog that asks MyBillingManager for subscription SKU details and lists them,
 * passing the user's pick back to the host. The host calls setListener before showing it.
 * onViewCreated creates the billing manager, starts the async query and wires the close icon. A
 * successful response reveals the label and fills the RecyclerView through an adapter that reports
 * taps back to this dialog. A billing disconnect or query issue is passed to the host's connection
 * listener, and the dialog then closes.
 */
package com.evnovex.pressengine.dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evnovex.pressengine.Global.MyBillingManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.adapters.SubscriptionBillingAdapter;

import java.util.List;

/**
 * Acts as the adapter's click callback, so a tapped row lands in onSelectSubscriptionBilling.
 */
public class SubscriptionDialog extends DialogFragment implements SubscriptionBillingAdapter.SubscriptionBillingCListener {

    private MyBillingManager myBillingManager;
    private RecyclerView rvSkuDetails;

    private SubscriptionBillingAdapter adapter;

    /**
     * Listeners
     */
    private SkuDetailListListener listener;
    /**
     * Receives the billing errors that the dialog passes on before it closes itself.
     */
    private MyBillingManager.BillingConnectionListener billingConnectionListener;

    /**
     * Either argument may be null: every use is null-checked, so the dialog still closes without
     * telling the host.
     */
    public void setListener(SkuDetailListListener listener,
                            MyBillingManager.BillingConnectionListener billingConnectionListener) {
        this.listener = listener;
        this.billingConnectionListener = billingConnectionListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_subscription_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() returns null when the fragment is not shown as a dialog, so the window
        // sizing below is skipped.
        if (getDialog() == null) {
            return;
        }
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvSelectPlanLabel = (TextView) view.findViewById(R.id.label_subscription_description);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        // Stays hidden until the SKU query answers, then is shown again in the response callback.
        tvSelectPlanLabel.setVisibility(View.GONE);

        // A new billing manager is built each time the view is created, so a recreated view
        // queries again.
        myBillingManager = new MyBillingManager(getContext());

        rvSkuDetails = (RecyclerView) view.findViewById(R.id.rv_skudetails);
        rvSkuDetails.setLayoutManager(new LinearLayoutManager(getContext()));
        myBillingManager.querySkuDetailsAsync(new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                tvSelectPlanLabel.setVisibility(View.VISIBLE);
                // The list is passed on as received; an empty list gives an empty RecyclerView
                // with the label still shown.
                adapter = new SubscriptionBillingAdapter(getContext(), skuDetailsList, SubscriptionDialog.this);
                rvSkuDetails.setAdapter(adapter);
            }
        }, new MyBillingManager.BillingConnectionListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // The host hears of the failure first, then the dialog closes, because there is
                // nothing to choose from.
                if (billingConnectionListener!=null)
                    billingConnectionListener.onBillingServiceDisconnected();
                dismiss();
            }

            @Override
            public void onBillingServiceQueriedResultIssue(BillingResult billingResult) {
                if (billingConnectionListener!=null)
                    billingConnectionListener.onBillingServiceQueriedResultIssue(billingResult);
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Forwards the chosen SKU to the host, if one is set, and then closes; the dialog does not
     * start a purchase itself.
     */
    @Override
    public void onSelectSubscriptionBilling(SkuDetails skuDetails) {
        if (listener!=null)
            listener.onSelectSkuDetail(skuDetails);
        dismiss();
    }

    public interface SkuDetailListListener {
        void onSelectSkuDetail(SkuDetails skuDetails);
    }
}
