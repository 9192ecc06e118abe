package com.android.billingclient.api;

/** Test-only switches of the billing stand-in: feature check answer, purchase flow outcome. */
public class BillingTestHooks {
    public static void reset(boolean featuresSupported, int flowResponse) {
        BillingClient.featuresSupported = featuresSupported;
        BillingClient.flowResponse = flowResponse;
        BillingClient.owned.clear();
        BillingClient.history.clear();
    }
}
