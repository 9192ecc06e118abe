package com.pridelor.commonlib.payment;

import java.util.Map;

/**
 * Receives in-app purchase results from a PaymentBase store. States are PaymentBase.PaymentState
 * ordinals.
 */
public interface IPurchaseService {
    void onInit(boolean isSuc, String erroMsg);

    void onProductConsumed(String pid, int state);

    void onRestored(String sku, String userId, String orderId, int index, int amount);

    void onProductPurchased(String sku, int state, String userId, String orderId, String msg);

    void onPricesUpdated(Map<String, String> prices, String currencyCode);
}
