/* Stand-in for the Google Play Billing library's BillingResult: the response code of a call. */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** 0 OK, 1 user cancelled, 7 item already owned, 8 item not owned, -1 disconnected, -2 feature not supported. */
    public int b() {
        return responseCode;
    }
}
