package com.amazon.device.iap;

/** Test-only switches of the Appstore stand-in: purchases paid, the user's marketplace. */
public class IapTestHooks {
    public static void reset(boolean paid, String marketplace) {
        PurchasingService.paid = paid;
        PurchasingService.marketplace = marketplace;
        PurchasingService.receipts.clear();
    }
}
