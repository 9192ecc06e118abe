package com.pridelor.commonlib.payment;

/**
 * Receives subscription results from a PaymentBase store. States are PaymentBase.PaymentState
 * ordinals.
 */
public interface ISubscriptionService {
    void onSubscriptionPurchased(String sku, int state, String userId, String orderId, String msg);

    void onRestored(String sku, String userId, String orderId, int index, int amount);
}
