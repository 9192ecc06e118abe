/* Stand-in for the Amazon Appstore IAP SDK's Receipt. */
package com.amazon.device.iap.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final ProductType productType;
    /**
     * No purchase or cancel date is kept, unlike the SDK's Receipt, which has getPurchaseDate()
     * and getCancelDate().
     */
    private final boolean canceled;

    public Receipt(String receiptId, String sku, ProductType productType, boolean canceled) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
        this.canceled = canceled;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public JSONObject toJSON() {
        Map<String, Object> json = new HashMap<>();
        json.put("receiptId", receiptId);
        json.put("sku", sku);
        json.put("itemType", productType.name());
        json.put("canceled", canceled);
        return new JSONObject(json);
    }
}
