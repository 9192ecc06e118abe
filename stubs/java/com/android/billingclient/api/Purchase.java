/* Stand-in for the Google Play Billing library's Purchase: read from the purchase's JSON record. */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    /** Order id. */
    public String a() {
        return json.optString("orderId");
    }

    /** Product ids. */
    public List<String> b() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    /** Purchase state: 1 purchased, 2 pending. */
    public int c() {
        return json.optInt("purchaseState");
    }

    /** Purchase token. */
    public String d() {
        return json.optString("purchaseToken");
    }

    /** The account id the purchase flow was launched with. */
    public String e() {
        return json.optString("accountId", null);
    }

    /** SKUs (the older name of the product ids). */
    public List<String> f() {
        return b();
    }

    /** Acknowledged. */
    public boolean g() {
        return json.optBoolean("acknowledged");
    }
}
