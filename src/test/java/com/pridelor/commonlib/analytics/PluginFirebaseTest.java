/*
 * Checks that PluginFirebase logs events with typed parameters, reads remote-config numbers into
 * its public FB_ fields and into firebaseGetLong, and drops events whose name and value lists do
 * not line up. Events are read from the FirebaseAnalytics log tag after idling the main looper.
 */
package com.pridelor.commonlib.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pridelor.bravoslots.AppActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginFirebaseTest {
    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ShadowLog.clear();
    }

    private static List<ShadowLog.LogItem> events() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("FirebaseAnalytics");
    }

    @Test
    public void eventParamsAreTypedAndRemoteConfigIsRead() {
        PluginFirebase.firebaseLogEvent("buy", "price,item", "1.5,sword");
        // 1.5 is logged as a Double and sword as a String, so each value's type is chosen from its
        // text.
        assertEquals("logEvent buy {item(String)=sword, price(Double)=1.5}", events().get(0).msg);

        // The query's result arrives through the main looper, and the extra idle runs it before
        // the FB_ fields are read. A key that is missing reads as 0.
        PluginFirebase.firebaseQuery("segment");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, PluginFirebase.FB_Not_Churn);
        assertEquals(7, PluginFirebase.FB_Churn);
        assertEquals(5, PluginFirebase.FB_Spend);
        assertEquals(2, PluginFirebase.FB_Not_Spend);
        assertEquals(20, PluginFirebase.FB_Spend2020);
        assertEquals(21, PluginFirebase.FB_Spend2020b);
        assertEquals(21, PluginFirebase.firebaseGetLong("spend2020b"));
        assertEquals(0, PluginFirebase.firebaseGetLong("no_such_key"));
    }

    @Test
    public void keyValueLengthMismatchDropsTheEvent() {
        PluginFirebase.firebaseLogEvent("buy", "price,item", "1.5");
        assertTrue(events().isEmpty());
    }
}
