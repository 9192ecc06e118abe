/*
 * Runs the Amazon in-app purchase path through helpers shared with GooglePaymentTest:
 * start("AmazonPayment", SKUS) returns the started AppActivity, and game() gives the callback
 * lines. IapTestHooks.reset prepares each test, with false and no marketplace for the unpaid case,
 * and true with "JP" for the paid, JPY-priced case. Together the tests cover init, restores,
 * catalogue prices in the marketplace currency, purchases, subscriptions, consume and unsubscribe.
 */
package com.pridelor.commonlib.payment.amazon;

import static com.pridelor.commonlib.payment.google.GooglePaymentTest.SKUS;
import static com.pridelor.commonlib.payment.google.GooglePaymentTest.assertCatalogPrices;
import static com.pridelor.commonlib.payment.google.GooglePaymentTest.count;
import static com.pridelor.commonlib.payment.google.GooglePaymentTest.game;
import static com.pridelor.commonlib.payment.google.GooglePaymentTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.device.iap.IapTestHooks;
import com.pridelor.bravoslots.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonPaymentTest {
    /**
     * Counts game callbacks matching both the prefix and the suffix, so the account id between
     * them can be any value.
     */
    static long calls(String prefix, String suffix) {
        return game().stream().filter(c -> c.startsWith(prefix) && c.endsWith(suffix)).count();
    }

    @Test
    public void unpaidPurchasesFailAndUnsubscribeOpensSubscriptions() throws Exception {
        IapTestHooks.reset(false, null);
        AppActivity activity = start("AmazonPayment", SKUS);
        assertTrue(game().contains("nativeOnPaymentInit(true, null)"));
        // Start-up is expected to give two restore callbacks with empty fields.
        assertEquals(2, count("nativeOnRestored(, , , 0, 0)"));
        assertCatalogPrices("USD");
        AppActivity.buy("coins_100");
        // Unpaid receipts report status 0 and "purchase failed", and an unknown SKU fails with its
        // own message.
        assertEquals(1, calls("nativeOnProductPurchased(coins_100, 0, amzn1.account.", ", , purchase failed)"));
        AppActivity.subscribe("vip_monthly", false);
        assertEquals(1, calls("nativeOnSubscriptionPurchased(vip_monthly, 0, amzn1.account.", ", , purchase failed)"));
        AppActivity.buy("no_such_sku");
        assertEquals(1, calls("nativeOnProductPurchased(no_such_sku, 0, ", "buy button already.)"));
        AppActivity.consume("coins_100");
        assertEquals(1, count("nativeOnProductConsumed(coins_100, 1)"));
        AppActivity.unsubscribe("vip_monthly");
        // Unsubscribe opens the store's subscriptions page with ACTION_VIEW and finishes the
        // activity.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("yoursubscriptions"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marketplaceCurrencyAndPaidReceipts() throws Exception {
        IapTestHooks.reset(true, "JP");
        start("AmazonPayment", SKUS);
        assertCatalogPrices("JPY");
        AppActivity.buy("coins_100");
        AppActivity.subscribe("vip_monthly", false);
        assertEquals(1, calls("nativeOnProductPurchased(coins_100, 1, amzn1.account.", ", )"));
        assertEquals(1, calls("nativeOnSubscriptionPurchased(vip_monthly, 1, amzn1.account.", ", )"));
        // Subscribing again to an owned subscription is reported as a restore ending "1, 1", while
        // restore() reports it ending "0, 1". The consumable coins_100 is never restored.
        AppActivity.subscribe("vip_monthly", false);
        assertEquals(1, calls("nativeOnRestored(vip_monthly, amzn1.account.", ", 1, 1)"));
        AppActivity.restore();
        assertEquals(1, calls("nativeOnRestored(vip_monthly, amzn1.account.", ", 0, 1)"));
        assertEquals(0, calls("nativeOnRestored(coins_100", ""));
    }
}
