/*
 * Adapts the Amazon in-app purchasing service to the PaymentBase contract. init registers an
 * AmazonPurchasingListener and issues the user data, purchase update and product data requests.
 * The store answers asynchronously on that listener, which turns each response into PaymentBase
 * notifications. buy and subscribe only start a purchase and record lastRequestedSku and isInApp,
 * which the listener reads when a response lacks a usable receipt.
 */
package com.pridelor.commonlib.payment.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.device.iap.PurchasingService;
import com.pridelor.commonlib.payment.PaymentBase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AmazonPayment extends PaymentBase {
    /**
     * The listener's user data response fills this in, and it is used to derive the currency code
     * for price updates. It stays empty until that response arrives.
     */
    String marketpalce = "";
    /**
     * Records whether the latest request came from buy or subscribe, so failure responses without
     * a receipt go to purchase or subscription listeners accordingly.
     */
    boolean isInApp = true;
    private boolean debugMsg;
    private AmazonPurchasingListener mAmazonPaymentListener;
    private Context context;
    private List<String> skuList;

    public AmazonPayment(Context ctx,
                         List<String> skuList,
                         boolean debugMsg) {
        context = ctx;
        this.skuList = skuList;
        this.debugMsg = debugMsg;
    }

    public void buy(Activity activity, String sku, int code) {
        lastRequestedSku = sku;
        isInApp = true;
        // The purchase result arrives later on the listener; only an exception thrown while
        // starting the purchase is reported here.
        try {
            PurchasingService.purchase(sku);
        } catch (Exception e) {
            e.printStackTrace();
            purchaseFailed(PaymentBase.PaymentState.FAILED, sku, e.getMessage(), "");
        }
    }

    @Override
    public boolean consume(String sku) {
        // Nothing is sent to the store, and consumption is reported as successful straight away.
        // This throws NullPointerException if init has not yet created the listener.
        mAmazonPaymentListener.payment.productConsumed(sku, true, "");
        return true;
    }

    @Override
    public void enableDebugLogging(boolean enableDebugLogging) {
        if (mAmazonPaymentListener != null)
            mAmazonPaymentListener.setDebugEnabled(enableDebugLogging);
    }

    public void init(String code) {
        try {
            mAmazonPaymentListener = new AmazonPurchasingListener(this, debugMsg);
            // Registration comes first so that the responses to the requests below have a listener
            // to arrive on. initFinished(true) only means the requests were issued, not that any
            // answer has come back.
            PurchasingService.registerListener(context, mAmazonPaymentListener);
            PurchasingService.getUserData();
            PurchasingService.getPurchaseUpdates(false);
            refreshPrice();
            initFinished(true, null);
        } catch (Exception e) {
            initFinished(false, e.toString());
        }
    }

    public void refreshPrice() {
        try {
            Set<String> skus = new HashSet<String>();
            for (int i = 0; i < skuList.size(); i++) {
                String s = skuList.get(i);
                // Sends product data requests in batches of at most 100 SKUs. With 250 SKUs, the
                // loop sends 100 when it reaches the 101st, another 100 at the 201st, and the
                // final 50 after the loop.
                if (skus.size() > 99) {
                    PurchasingService.getProductData(skus);
                    skus.clear();
                }
                skus.add(s);
            }
            // Skips the request when the SKU list was empty.
            if (skus.size() != 0)
                PurchasingService.getProductData(skus);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restore() {
        PurchasingService.getPurchaseUpdates(false);
    }

    public void subscribe(Activity activity, String sku, int code, boolean subscriptionReplaceOnly) {
        lastRequestedSku = sku;
        isInApp = false;
        try {
            PurchasingService.purchase(sku);
        } catch (Exception e) {
            e.printStackTrace();
            // A subscription that fails to start is reported to purchase listeners, not
            // subscription listeners.
            purchaseFailed(PaymentBase.PaymentState.FAILED, sku, e.getMessage(), "");
        }
    }

    public void unsubscribe(Activity activity, String skuId, int code) {
        try {
            // Opens Amazon's subscription management page in a viewer and finishes the calling
            // activity; this code sends no cancellation call to the store.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.amazon.com/gp/mas/your-account/myapps/yoursubscriptions/ref=mas_ya_subs"));
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Amazon results arrive through the listener rather than activity results, so this does
     * nothing.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
