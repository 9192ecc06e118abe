/*
 * Checks how PluginAnalytics turns the game's comma-separated strings into Adjust and Facebook app
 * events, read back from the log tag each SDK writes under. Prices may use a comma as the decimal
 * separator, and currency codes are upper-cased. Parameter names and values arrive as two parallel
 * comma lists. logs() idles the main looper before reading, so events posted there are counted.
 */
package com.pridelor.commonlib.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pridelor.bravoslots.AppActivity;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginAnalyticsTest {
    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ShadowLog.clear();
    }

    private static List<ShadowLog.LogItem> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag);
    }

    @Test
    public void eventsAreSentWithRevenueAndParameters() {
        // "4,99" becomes revenue 4.99 and "usd" becomes USD.
        PluginAnalytics.adjustIapEvent("iap01", "4,99", "usd");
        PluginAnalytics.facebookEvent("win", "level,mode", "3,hard");
        PluginAnalytics.facebookManualIAPEvent("gems", "4,99", "usd");
        assertTrue(logs("Adjust").get(0).msg.startsWith("trackEvent token=iap01 revenue=4.99 currency=USD"));
        List<ShadowLog.LogItem> facebook = logs("AppEventsLogger");
        assertEquals("logEvent: win {level=3, mode=hard}", facebook.get(0).msg);
        assertEquals("logPurchase: 4.99 USD {type=gems}", facebook.get(1).msg);
    }

    @Test
    public void unreadablePriceOrCurrencyFromTheGameThreadSkipsTheEvent() {
        // Runs the calls on the game's GL looper. "$4.99" cannot be read as a price and the XYZ
        // currency is rejected, so neither SDK logs an event.
        new Handler(Cocos2dxActivity.getGLLooper()).post(() -> {
            PluginAnalytics.adjustIapEvent("iap01", "$4.99", "usd");
            PluginAnalytics.facebookManualIAPEvent("gems", "4,99", "XYZ");
        });
        shadowOf(Cocos2dxActivity.getGLLooper()).idle();
        assertTrue(logs("Adjust").isEmpty());
        assertTrue(logs("AppEventsLogger").isEmpty());
    }

    @Test
    public void keyValueLengthMismatchDropsTheEvent() {
        // The values "3," do not give one value for each of the two names, so the whole event is
        // dropped rather than logged with a gap.
        PluginAnalytics.facebookEvent("win", "level,mode", "3,");
        assertTrue(logs("AppEventsLogger").isEmpty());
    }
}
