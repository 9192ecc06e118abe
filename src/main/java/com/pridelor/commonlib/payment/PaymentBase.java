/*
 * Defines the shared purchase and subscription flow that store-specific subclasses implement, and
 * sends each result to the registered listeners. Subclasses make the store calls in the abstract
 * methods. They then report back through the notification methods here, and each of those loops
 * over the matching listener list. Purchase events go only to IPurchaseService listeners, and
 * subscription events go only to ISubscriptionService listeners. Outcomes reach listeners as
 * PaymentState ordinals rather than enum values, and lastRequestedSku lets asynchronous failure
 * reports name the product that was requested.
 */
package com.pridelor.commonlib.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PaymentBase {
    /**
     * Listeners are kept in registration order, and adding one twice makes it receive each event
     * twice. A listener must not add or remove listeners from inside a callback, because the
     * for-each loops below would then throw ConcurrentModificationException.
     */
    private List<IPurchaseService> purchaseServiceListeners = new ArrayList<>();
    private List<ISubscriptionService> subscriptionServiceListeners = new ArrayList<>();

    /**
     * Listeners receive ordinal(), so the declaration order is the value they see: FAILED is 0,
     * SUC is 1 and PENDING is 6. Inserting or reordering constants changes the codes for every
     * listener.
     */
    public enum PaymentState {FAILED, SUC, CANCELED, OWNED, RECEIPT_EMPTY, RECEIPT_REFRESH_ERROR, PENDING}

    /**
     * Subclasses set this when a purchase starts, so later failure reports that carry no SKU can
     * still name the requested product. It is null until the first purchase.
     */
    protected String lastRequestedSku = null;
    protected Context context;

    public void addPurchaseListener(IPurchaseService listener) {
        purchaseServiceListeners.add(listener);
    }

    public void addSubscriptionListener(ISubscriptionService listener) {
        subscriptionServiceListeners.add(listener);
    }

    public abstract void buy(Activity activity, String sku, int code);

    /**
     * Clears both lists, so after close no further events reach the old listeners unless they are
     * added again.
     */
    public void close() {
        context = null;
        subscriptionServiceListeners.clear();
        purchaseServiceListeners.clear();
    }

    public abstract boolean consume(String sku);

    public void queryAndConsumePurchase() {
    }

    public abstract void enableDebugLogging(boolean enableDebugLogging);

    public String getLastRequestedSku() {
        return lastRequestedSku;
    }

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void init(String code);

    /**
     * Only purchase listeners hear the initialisation result; subscription listeners get no init
     * callback.
     */
    public void initFinished(boolean isSuc, String erroMsg) {
        for (IPurchaseService l : purchaseServiceListeners) {
            l.onInit(isSuc, erroMsg);
        }
    }

    public void startConnection() {
    }

    public void productConsumed(String pid, boolean isSuc, String erroMsg) {
        for (IPurchaseService l : purchaseServiceListeners) {
            if (isSuc)
                l.onProductConsumed(pid, PaymentState.SUC.ordinal());
            else
                l.onProductConsumed(pid, PaymentState.FAILED.ordinal());
        }
    }

    /**
     * A restored product passes index and amount so a listener can place it within a batch. A
     * fresh purchase ignores both and reports SUC with an empty message.
     */
    public void productOwned(String sku, boolean isRestore, String userGoogleID, String orderID, int index, int amount) {
        for (IPurchaseService l : purchaseServiceListeners) {
            if (isRestore)
                l.onRestored(sku, userGoogleID,
                        orderID,
                        index, amount);
            else
                l.onProductPurchased(sku, PaymentState.SUC.ordinal(), userGoogleID,
                        orderID, "");
        }
    }

    public void productPending(String sku, String userGoogleID, String orderID) {
        for (IPurchaseService l : purchaseServiceListeners) {
            l.onProductPurchased(sku, PaymentState.PENDING.ordinal(), userGoogleID,
                    orderID, "");
        }
    }

    /**
     * The order ID is sent empty because the purchase did not complete, and state chooses the
     * reported code, such as OWNED or CANCELED.
     */
    public void purchaseFailed(PaymentState state, String sku, String msg, String userGoogleID) {
        for (IPurchaseService l : purchaseServiceListeners) {
            l.onProductPurchased(sku, state.ordinal(), userGoogleID, "", msg);
        }
    }

    public void removePurchaseListener(IPurchaseService listener) {
        purchaseServiceListeners.remove(listener);
    }

    public void removeSubscriptionListener(ISubscriptionService listener) {
        subscriptionServiceListeners.remove(listener);
    }

    public abstract void refreshPrice();

    public abstract void restore();

    public abstract void subscribe(Activity activity, String pid, int id, boolean subscriptionReplaceOnly);

    public abstract void unsubscribe(Activity activity, String skuId, int code);

    public void updatePrices(Map<String, String> prices, String currencyCode) {
        for (IPurchaseService l : purchaseServiceListeners) {
            l.onPricesUpdated(prices, currencyCode);
        }
    }

    /**
     * Classification is by substring only: "gold_vip_month" counts as a subscription, but "VIP"
     * does not because contains is case-sensitive. A null product throws NullPointerException.
     */
    public boolean skuIsSub(String product) {
        return product.contains("vip");
    }

    public void subscriptionFailed(PaymentState state, String sku, String msg, String userGoogleID) {
        for (ISubscriptionService l : subscriptionServiceListeners) {
            l.onSubscriptionPurchased(sku, state.ordinal(), userGoogleID, "", msg);
        }
    }

    /**
     * Does for subscription listeners what productOwned does for purchase listeners, with the same
     * split between restore and fresh purchase.
     */
    public void subscriptionOwned(String sku, boolean isRestore, String userGoogleID, String orderID, int index, int amount) {
        for (ISubscriptionService l : subscriptionServiceListeners) {
            if (isRestore)
                l.onRestored(sku, userGoogleID,
                        orderID,
                        index, amount);
            else
                l.onSubscriptionPurchased(sku, PaymentState.SUC.ordinal(), userGoogleID,
                        orderID, "");
        }
    }
}
