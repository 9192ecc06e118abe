/*
 * SubscriptionSkuDetailsCallback is the second step of a SkuDetails-path replacement. When the
 * single-SKU query answers, it launches the flow with the stored old purchase token. It reads the
 * client, activity and SKU through the SubscriptionReplaceCallback that created it.
 */
package com.pridelor.commonlib.payment.google;

import I.n_2;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.pridelor.commonlib.payment.PaymentBase;
import com.pridelor.commonlib.udid.PluginUDID;

import java.util.List;

class SubscriptionSkuDetailsCallback implements n_2 {
    final String purchaseToken;
    final SubscriptionReplaceCallback replaceCallback;

    SubscriptionSkuDetailsCallback(SubscriptionReplaceCallback replaceCallback, String purchaseToken) {
        this.replaceCallback = replaceCallback;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void a(BillingResult billingResult, List skuDetailsList) {
        // Both a non-zero b() and a null list are reported as subscriptionFailed, with empty
        // message fields.
        if (billingResult.b() == 0 && skuDetailsList != null) {
            for (SkuDetails skuDetails : (List<SkuDetails>) skuDetailsList) {
                String skuDetailsSku = skuDetails.c();
                if (skuDetailsSku.equals(skuDetailsSku)) {
                    // Builds the same update parameters as the cached route in
                    // SubscriptionReplaceCallback, including the value 5 passed to d().
                    BillingFlowParams billingFlowParams = BillingFlowParams.a()
                            .e(
                                    BillingFlowParams.SubscriptionUpdateParams.a()
                                            .b(purchaseToken)
                                            .d(5)
                                            .a()
                            )
                            .b(PluginUDID.getUDID())
                            .d(skuDetails)
                            .a();

                    replaceCallback.payment.billingClient.e(replaceCallback.activity, billingFlowParams).b();
                }
            }
        } else {
            replaceCallback.payment.subscriptionFailed(PaymentBase.PaymentState.FAILED, replaceCallback.sku, "", "");
        }
    }
}
