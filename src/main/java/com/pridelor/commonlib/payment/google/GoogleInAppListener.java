/*
 * Forwards billing-library callbacks to one shared PaymentBase, which receives every outcome. A
 * successful setup marks init finished, then refreshes prices and consumes leftover purchases,
 * while disconnects trigger a bounded number of reconnects. Purchase updates are sorted into
 * subscription or product ownership, cancellation, already-owned or general failure. Acknowledge
 * and consume responses both end in productConsumed, keyed by the SKU PaymentBase last requested.
 */
package com.pridelor.commonlib.payment.google;

import I.b_2;
import I.d_2;
import I.f_2;
import I.k_2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.pridelor.commonlib.payment.PaymentBase;

import java.util.List;

public class GoogleInAppListener implements k_2, d_2, f_2, b_2 {
    static String TAG = "GooglePayment";
    private PaymentBase googleBillingService;
    /**
     * Reconnect attempts made so far; it is not reset after a successful setup, so the limit
     * counts over the listener's whole life.
     */
    private int initCount;

    GoogleInAppListener(PaymentBase paymentBase) {
        googleBillingService = paymentBase;
        initCount = 0;
    }

    // Response code 0: OK
    @Override
    public void onAcknowledgePurchaseResponse(@NonNull com.android.billingclient.api.BillingResult billingResult) {
        if (billingResult.b() == 0) {
            // Acknowledgement reports through the same productConsumed callback as consumption,
            // using the last requested SKU rather than anything from the result.
            googleBillingService.productConsumed(googleBillingService.getLastRequestedSku(), true, "");
        } else {
            googleBillingService.productConsumed(googleBillingService.getLastRequestedSku(), false, "");
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // With the count starting at 0 and the test being <= 3, disconnects at counts 0 through 3
        // each reconnect, giving four retries, and the fifth disconnect reports init failure.
        if (initCount <= 3) {
            initCount++;
            googleBillingService.startConnection();
            Log.d(TAG, "onBillingServiceDisconnected, reInit " + initCount);
        } else {
            googleBillingService.initFinished(false, "googleBillingService init failed!");
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull com.android.billingclient.api.BillingResult billingResult) {
        // Any other result is only ignored here, so initFinished is not called on a failed setup.
        if (billingResult.b() == 0) {
            googleBillingService.initFinished(true, "");
            googleBillingService.refreshPrice();
            googleBillingService.queryAndConsumePurchase();   //consume any purchases that are still unhandled.
            Log.d(TAG, "onBillingSetupFinished");
        }
    }

    @Override
    public void onConsumeResponse(@NonNull com.android.billingclient.api.BillingResult result, @NonNull  String purchaseToken)
    {
        if (result.b() == 0) {
            if(googleBillingService != null)
            {
                if(googleBillingService != null && googleBillingService.getLastRequestedSku() != null)
                    Log.d(TAG, "onConsumeResponse: " + googleBillingService.getLastRequestedSku() + " succeed!");

                // Falls back to the purchase token when no SKU was requested, so productConsumed
                // still gets an identifier.
                String sku =  (googleBillingService.getLastRequestedSku() != null) ? googleBillingService.getLastRequestedSku() : purchaseToken;
                googleBillingService.productConsumed(sku, true, "");
            }
        } else
        {
            if(googleBillingService != null) {
                if(googleBillingService != null && googleBillingService.getLastRequestedSku() != null)
                    Log.d(TAG, "onConsumeResponse: " + googleBillingService.getLastRequestedSku() + " failed!");

                String sku =  (googleBillingService.getLastRequestedSku() != null) ? googleBillingService.getLastRequestedSku() : purchaseToken;
                googleBillingService.productConsumed(sku, false, "");

            }
        }
    }


    // Response codes: 0 OK, 1 user canceled, 7 item already owned
    @Override
    public void onPurchasesUpdated(@NonNull com.android.billingclient.api.BillingResult result, @Nullable List<Purchase> purchases) {
        // A zero result with a null list fails this test and, matching neither 1 nor 7, is
        // reported as FAILED.
        if (result.b() == 0 && purchases != null) {
            for(int i=0; i<purchases.size(); i++){
                Purchase purchase = purchases.get(i);
                // The SKU stays empty when the purchase lists none, and that empty string is still
                // checked and reported.
                String sku = "";
                if (purchase.b().size() > 0)
                    sku = purchase.b().get(0);

                // skuIsSub decides whether ownership goes to the subscription or the product
                // callback; both get the same arguments.
                if(googleBillingService.skuIsSub(sku))
                    googleBillingService.subscriptionOwned(sku, false, purchase.e(),purchase.a(), 0, 0);
                else
                    googleBillingService.productOwned(sku, false, purchase.e(),purchase.a(), 0, 0);

                Log.d(TAG, "onPurchasesUpdated list of sku: " + sku);
            }
            Log.d(TAG, "onPurchasesUpdated: productSuccessd");

        } else if (result.b() == 1) {
            Log.d(TAG, "onPurchasesUpdated: purchaseCanceled");
            // Cancellation reports empty SKU and token fields, while the owned and failed cases
            // below pass the last requested SKU.
            googleBillingService.purchaseFailed(PaymentBase.PaymentState.CANCELED, "", "", "User Canceled");
        } else if (result.b() == 7){
            Log.d(TAG, "onPurchasesUpdated: productOwned");
            googleBillingService.purchaseFailed(PaymentBase.PaymentState.OWNED, googleBillingService.getLastRequestedSku(), "", "");
        } else {
            Log.d(TAG, "onPurchasesUpdated: purchaseFailed");
            googleBillingService.purchaseFailed(PaymentBase.PaymentState.FAILED, googleBillingService.getLastRequestedSku(), "", "");
        }
    }
}
