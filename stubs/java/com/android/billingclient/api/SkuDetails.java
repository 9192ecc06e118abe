/* Stand-in for the Google Play Billing library's SkuDetails (old product API): one catalogued SKU. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final String currency;

    SkuDetails(String sku, String type, String price, String currency) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.currency = currency;
    }

    /** Formatted price. */
    public String a() {
        return price;
    }

    /** Currency code. */
    public String b() {
        return currency;
    }

    public String c() {
        return sku;
    }

    String type() {
        return type;
    }
}
