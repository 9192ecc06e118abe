/*
 * Drives the Google Play payment plugin end to end under Robolectric through AppActivity's static
 * store calls, and checks results only through log lines: messages under the "GameNative" tag
 * stand for calls into the game, and those under "GooglePayment" show which purchase path ran.
 * Each test first sets BillingTestHooks; the tests pair its second argument with outcomes (1 with
 * canceled, 0 with paid, 6 with code 0) and a false first argument with the old buy and subscribe
 * paths. The helpers run queued work and read the whole log, so every count covers all calls since
 * the test began.
 */
package com.pridelor.commonlib.payment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingTestHooks;
import com.pridelor.bravoslots.AppActivity;
import com.pridelor.commonlib.udid.PluginUDID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePaymentTest {
    public static final Object[] SKUS = {"coins_100", "coins_550", "vip_monthly"};
    /**
     * A canceled result as the game sees it: empty product, code 2, the store's message and two
     * empty fields. Tests count it to show each unpaid buy or subscribe is reported exactly once.
     */
    static final String CANCELED = "nativeOnProductPurchased(, 2, User Canceled, , )";

    /** Starts the app and the store the game names, and lets the store set up. */
    public static AppActivity start(String store, Object[] skus) {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AppActivity.initStore(store, skus);
        // Idling here lets store setup and the price query finish before start returns, so the
        // first test can check the init and price calls right away.
        game();
        return activity;
    }

    /** Runs the queued store answers and the game's GL work; the game's calls so far. */
    public static List<String> game(String tag) {
        // The main looper runs first and the GL looper second, so any game call that main-looper
        // work posts to the GL looper still runs in this same pass.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Cocos2dxActivity.getGLLooper()).idle();
        List<String> calls = new ArrayList<>();
        // ShadowLog keeps every message for the whole test, so the list holds all calls since
        // start, not just the new ones.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            calls.add(item.msg);
        }
        return calls;
    }

    public static List<String> game() {
        return game("GameNative");
    }

    public static long count(String call) {
        // This is an exact match over the whole log, and game() idles first, so answers still
        // pending are counted too.
        return game().stream().filter(call::equals).count();
    }

    /** The prices the game was given in the currency. */
    public static JSONObject prices(String currency) throws Exception {
        for (String call : game()) {
            // This matches "nativeOnPricesUpdated(<json>, USD)". 22 is the length of the
            // "nativeOnPricesUpdated(" prefix, and cutting at the last ", " drops only the
            // currency, so a JSON that contains ", " still parses.
            if (call.startsWith("nativeOnPricesUpdated(") && call.endsWith(", " + currency + ")")) {
                return new JSONObject(call.substring(22, call.lastIndexOf(", ")));
            }
        }
        // When no call matches, the test fails with every logged call as the message, which shows
        // what the game did receive.
        throw new AssertionError(game());
    }

    public static void assertCatalogPrices(String currency) throws Exception {
        JSONObject prices = prices(currency);
        // There must be exactly the three catalogue SKUs, with no extra entries.
        assertEquals(3, prices.length());
        assertEquals("$0.99", prices.get("coins_100"));
        assertEquals("$4.99", prices.get("coins_550"));
        assertEquals("$7.99", prices.get("vip_monthly"));
    }

    @Test
    public void unpaidBuyReachesGameAsCanceledAfterPrices() throws Exception {
        BillingTestHooks.reset(true, 1);
        start("GooglePayment", SKUS);
        // Setup reports success, with an empty second field, before any purchase is made.
        assertTrue(game().contains("nativeOnPaymentInit(true, )"));
        assertCatalogPrices("USD");
        AppActivity.buy("coins_100");
        assertEquals(1, count(CANCELED));
        // When the feature check passes (true), the buy goes through the new API path.
        assertTrue(game("GooglePayment").contains("call buyNew"));
    }

    @Test
    public void subscriptionsEndUnpaidAndRestoreIsEmpty() {
        BillingTestHooks.reset(true, 1);
        start("GooglePayment", SKUS);
        AppActivity.subscribe("vip_monthly", false);
        AppActivity.subscribe("vip_monthly", true);
        // There is one canceled result for each subscribe call, whichever boolean it is given.
        assertEquals(2, count(CANCELED));
        AppActivity.restore();
        // A restore with nothing owned still reports once, with empty fields and both counts at 0.
        assertEquals(1, count("nativeOnRestored(, , , 0, 0)"));
    }

    @Test
    public void vipSkusAreSubscriptions() {
        GooglePayment payment = new GooglePayment(Robolectric.setupActivity(Activity.class),
                Arrays.asList("coins_100", "vip_monthly", "coins_550", "gold_vip"), false);
        // SKUs whose names contain "vip" go to the subscription list and the rest to the in-app
        // list, and each list keeps the input order.
        assertEquals(Arrays.asList("coins_100", "coins_550"), payment.inAppSkuList);
        assertEquals(Arrays.asList("vip_monthly", "gold_vip"), payment.subSkuList);
    }

    @Test
    public void oldApiWhenFeatureCheckFails() throws Exception {
        BillingTestHooks.reset(false, 1);
        start("GooglePayment", SKUS);
        assertCatalogPrices("USD");
        AppActivity.buy("coins_550");
        AppActivity.subscribe("vip_monthly", false);
        AppActivity.subscribe("vip_monthly", true);
        // There are three canceled results, one per call, and both old paths appear in the log.
        assertEquals(3, count(CANCELED));
        assertTrue(game("GooglePayment").containsAll(Arrays.asList("call buyOld", "call subscribeOld")));
    }

    @Test
    public void paidOwnedAndFailedCodesAndConsume() {
        BillingTestHooks.reset(true, 0);
        start("GooglePayment", SKUS);
        AppActivity.buy("coins_100");
        // A paid result carries the product, code 1, the device UDID and an order id that begins
        // "GPA.". The rest of the line varies, so only this prefix is matched.
        String paid = "nativeOnProductPurchased(coins_100, 1, " + PluginUDID.getUDID() + ", GPA.";
        assertEquals(1, game().stream().filter(c -> c.startsWith(paid)).count());
        AppActivity.buy("coins_100");
        // Buying coins_100 again before it is consumed gives code 3 with empty fields instead of a
        // second paid result.
        assertEquals(1, count("nativeOnProductPurchased(coins_100, 3, , , )"));
        AppActivity.consume("coins_100");
        assertEquals(1, count("nativeOnProductConsumed(coins_100, 1)"));
        AppActivity.buy("coins_100");
        // After the consume, the same product can be bought again. The count is cumulative, so 2
        // means exactly one new paid result.
        assertEquals(2, game().stream().filter(c -> c.startsWith(paid)).count());
        // Resetting in the middle of a test changes only the answers that follow; code 6 reaches
        // the game as code 0.
        BillingTestHooks.reset(true, 6);
        AppActivity.buy("coins_550");
        assertEquals(1, count("nativeOnProductPurchased(coins_550, 0, , , )"));
    }

    @Test
    public void leftoverPurchaseIsConsumedWhenTheStoreStartsAgain() {
        BillingTestHooks.reset(true, 0);
        start("GooglePayment", SKUS);
        AppActivity.buy("coins_100");
        // Starting the store again while coins_100 is still unconsumed consumes it, and the game
        // is told so with result 1.
        AppActivity.initStore("GooglePayment", SKUS);
        assertTrue(game().stream().anyMatch(c -> c.startsWith("nativeOnProductConsumed(") && c.endsWith(", 1)")));
        AppActivity.buy("coins_100");
        // Because of that consume, the next buy is paid rather than answered with code 3.
        assertEquals(0, count("nativeOnProductPurchased(coins_100, 3, , , )"));
    }

    @Test
    public void ownedSubscriptionIsAcknowledgedThenRestored() {
        BillingTestHooks.reset(true, 0);
        start("GooglePayment", SKUS);
        AppActivity.subscribe("vip_monthly", false);
        String udid = PluginUDID.getUDID();
        // A subscription purchase reports code 1 with the UDID and a "GPA." order id, just as an
        // in-app purchase does.
        assertTrue(game().stream().anyMatch(c -> c.startsWith("nativeOnSubscriptionPurchased(vip_monthly, 1, " + udid + ", GPA.")));
        AppActivity.restore();
        // The first restore acknowledges the owned subscription, which the game sees as a consume
        // with result 1.
        assertEquals(1, count("nativeOnProductConsumed(vip_monthly, 1)"));
        AppActivity.restore();
        // The second restore reports the subscription with its UDID and order id, and the counts
        // end with 0, 1.
        assertTrue(game().stream().anyMatch(c -> c.startsWith("nativeOnRestored(vip_monthly, " + udid + ", GPA.") && c.endsWith(", 0, 1)")));
    }
}
