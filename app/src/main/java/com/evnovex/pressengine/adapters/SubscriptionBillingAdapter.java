/*
 * Lists Play Billing SKU details as subscription rows, each with a name, a description and a price
 * button. A tap on the button is reported to the listener given at construction. Two known SKU ids
 * get a localized title and a price suffixed with the billing period. Any other SKU shows the
 * title and price from its SkuDetails unchanged. The list is held by reference and not changed
 * here.
 */
package com.evnovex.pressengine.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.button.MaterialButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.evnovex.pressengine.R;

import java.util.List;

public class SubscriptionBillingAdapter extends RecyclerView.Adapter<SubscriptionBillingAdapter.SubscriptionBillingViewHolder> {

    private Context mContext;
    /**
     * getItemCount calls size() on this list, so it must be non-null.
     */
    private List<SkuDetails> skuDetails;
    private SubscriptionBillingCListener listener;

    public SubscriptionBillingAdapter(Context context, List<SkuDetails> skuDetailsList, SubscriptionBillingCListener listener) {
        this.mContext = context;
        skuDetails = skuDetailsList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SubscriptionBillingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_subscription_billing_item, parent, false);
        return new SubscriptionBillingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SubscriptionBillingViewHolder holder, int position) {
        final SkuDetails skuDetail = skuDetails.get(position);
        String title = skuDetail.getTitle();
        String description = skuDetail.getDescription();
        String price = skuDetail.getPrice();
        String skuId = skuDetail.getSku();

        // Only these ids are rewritten. For example, "dallas_monthly" priced "$4.99" shows the
        // monthly title and "$4.99/" followed by the month label. Any other id keeps getTitle()
        // and getPrice().
        switch (skuId) {
            case "dallas_monthly":
                title = mContext.getString(R.string.lbl_subscription_monthly);
                price = skuDetail.getPrice() + "/" + mContext.getString(R.string.lbl_subscription_month);
                break;
            case "dallas_sixmonth":
                title = mContext.getString(R.string.lbl_subscription_6_months);
                price = skuDetail.getPrice() + "/" + mContext.getString(R.string.lbl_subscription_6_month);
                break;
            default:
                break;
        }
        holder.tvSubscriptionName.setText(title);
        holder.tvSubscriptionDescription.setText(description);
        holder.btSubscription.setText(price);

        // A new listener is set on every bind and captures this row's SkuDetails, so a recycled
        // button reports the item it now shows. With no listener, taps do nothing.
        holder.btSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectSubscriptionBilling(skuDetail);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return skuDetails.size();
    }

    /**
     * The views are looked up once when a holder is created and reused on every bind.
     */
    public class SubscriptionBillingViewHolder extends RecyclerView.ViewHolder {

        TextView tvSubscriptionName;
        TextView tvSubscriptionDescription;
        MaterialButton btSubscription;

        public SubscriptionBillingViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSubscriptionName = itemView.findViewById(R.id.tv_subscription_name);
            tvSubscriptionDescription = itemView.findViewById(R.id.tv_subscription_description);
            btSubscription = itemView.findViewById(R.id.bt_subscription);
        }
    }

    /**
     * Receives the SkuDetails of the subscription button the user tapped.
     */
    public interface SubscriptionBillingCListener {
        void onSelectSubscriptionBilling(SkuDetails skuDetails);
    }
}
