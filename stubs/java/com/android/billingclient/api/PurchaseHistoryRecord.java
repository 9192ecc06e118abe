/* Stand-in for the Google Play Billing library's PurchaseHistoryRecord: a past purchase's JSON and signature. */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String json;
    private final String signature;

    PurchaseHistoryRecord(String json, String signature) {
        this.json = json;
        this.signature = signature;
    }

    /** Original JSON. */
    public String a() {
        return json;
    }

    /** Signature. */
    public String c() {
        return signature;
    }
}
