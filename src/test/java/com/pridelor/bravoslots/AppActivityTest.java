/*
 * Starts the game activity from the launcher intent, with a deep-link URI and a push "type" extra
 * added, and checks that the plugins it wires up took their input: the deep-link code and push
 * data, a non-empty device id, a remote-config number, and the native string callback logged under
 * GameNative. StubServer is started before the launch.
 */
package com.pridelor.bravoslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pridelor.commonlib.analytics.PluginFirebase;
import com.pridelor.commonlib.deeplink.PluginDeepLink;
import com.pridelor.commonlib.udid.PluginUDID;
import com.pridelor.commonlib.utils.PluginUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launcherStartSetsEveryPluginGoing() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .setData(Uri.parse("bravoslots://open?code=42&channel=fb")).putExtra("type", "daily_bonus");
        // setup() takes the activity through create, start, resume and visible, so onCreate sees
        // the launch intent's data and extras.
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        // Work queued on the paused main looper, such as plugin start-up callbacks, runs only when
        // the looper is idled, so the getters below are read after this.
        shadowOf(Looper.getMainLooper()).idle();

        // The code comes from the URI query (code=42), and the push data from the "type" extra.
        assertEquals("42", PluginDeepLink.getDeepLinkCode());
        assertEquals("daily_bonus", PluginDeepLink.getPushData());
        assertFalse(PluginUDID.getUDID().isEmpty());
        // The remote-config value for "churn" is 7, the same value PluginFirebaseTest reads into
        // FB_Churn.
        assertEquals(7, PluginFirebase.firebaseGetLong("churn"));
        PluginUtils.OnStringUpdate("coins", "100");
        // The string update reaches the game on the Cocos2dx GL looper, so that looper must be
        // idled before the GameNative log line can be seen.
        shadowOf(Cocos2dxActivity.getGLLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("GameNative").stream()
                .anyMatch(item -> item.msg.equals("nativeOnStringUpdate(coins, 100)")));
    }
}
