/*
 * SubscriptionReplaceCallback carries a SkuDetails-path subscription replacement across the
 * purchases query that subscribeOld starts. It takes the token of the last purchase returned and
 * then takes one of two routes. If subscribeOld had cached details, it launches the flow with
 * update parameters. Otherwise it queries the single SKU as "subs" and hands itself and the token
 * to SubscriptionSkuDetailsCallback, which reads the package-level fields.
 */
package com.pridelor.commonlib.payment.google;

import I.j_2;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.pridelor.commonlib.udid.PluginUDID;

import java.util.ArrayList;
import java.util.List;

class SubscriptionReplaceCallback implements j_2 {
    final SkuDetails skuDetails;
    final Activity activity;
    final GooglePayment payment;
    final String sku;

    SubscriptionReplaceCallback(GooglePayment payment, String sku, SkuDetails skuDetails, Activity activity) {
        this.payment = payment;
        this.sku = sku;
        this.skuDetails = skuDetails;
        this.activity = activity;
    }

    @Override
    public void a(BillingResult billingResult, List purchaseList) {

        String purchaseTokenOfOriginalSubscription = null;
        List<String> purchaseSkuOfOriginalSubscription = null;
        // Only the last purchase's token and f() survive the loop, and an empty list leaves the
        // token null. The f() list is only logged.
        if(purchaseList.size()>0){
            for (int i = 0; i < purchaseList.size(); i++) {
                Purchase purchase_obj = (Purchase)purchaseList.get(i);
                purchaseTokenOfOriginalSubscription = purchase_obj.d();
                purchaseSkuOfOriginalSubscription = purchase_obj.f();
            }
        }
        Log.d(GooglePayment.TAG, "purchaseTokenOfOriginalSubscription: "+ purchaseTokenOfOriginalSubscription);
        Log.d(GooglePayment.TAG, "purchaseSkuOfOriginalSubscription: " +  purchaseSkuOfOriginalSubscription);
        Log.d(GooglePayment.TAG, "now sku: " + sku);

        // skuDetails is whatever getSkuDetailsBySku returned when subscribeOld ran, so it reflects
        // the cache at that moment.
        if(skuDetails != null){
            //make purchase
            BillingFlowParams billingFlowParams = BillingFlowParams.a()
                    .e(
                            BillingFlowParams.SubscriptionUpdateParams.a()
                                    .b(purchaseTokenOfOriginalSubscription)
                                    .d(5)
                                    .a()
                    )
                    .b(PluginUDID.getUDID())
                    .d(skuDetails)
                    .a();

            payment.billingClient.e(activity, billingFlowParams).b();
        }
        else {

            // Only the requested SKU is queried, and the old token goes along so the next step can
            // build the same update parameters.
            List<String> skuList = new ArrayList<>();
            skuList.add(sku);
            SkuDetailsParams.Builder params = SkuDetailsParams.c();
            params.b(skuList).c("subs");
            payment.billingClient.k(
                    params.a(),new SubscriptionSkuDetailsCallback(this, purchaseTokenOfOriginalSubscription)
            );
        }
    }
}
