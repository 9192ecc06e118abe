/*
 * Launches AppActivity with different intents to check what PluginDeepLink takes from them: the
 * four query parameters of a view URI, the push "type" extra, and an install channel looked up
 * once from a click recorded on StubServer. launch() points any intent at AppActivity and runs it
 * through setup(). PluginDeepLink's values stay in place from one launch to the next, and the push
 * and install cases rely on that.
 */
package com.pridelor.commonlib.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pridelor.bravoslots.AppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PluginDeepLinkTest {

    private static void launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), AppActivity.class);
        Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    @Test
    public void launchUriReachesGettersAndJson() throws Exception {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("bravoslots://open?userInfo=u1&code=c1&channel=ch1&friendInviteCode=f1")));
        assertEquals("u1", PluginDeepLink.getDeepLinkUserInfo());
        assertEquals("c1", PluginDeepLink.getDeepLinkCode());
        assertEquals("ch1", PluginDeepLink.getDeepLinkChannel());
        assertEquals("f1", PluginDeepLink.getDeepLinkFriendInviteCode());
        // getDeepLinkData returns JSON with one entry for each query parameter, four here.
        JSONObject json = new JSONObject(PluginDeepLink.getDeepLinkData());
        assertEquals(4, json.length());
        assertEquals("c1", json.getString("code"));
        // cleanDeepLinkCode empties code and channel but leaves userInfo in place.
        PluginDeepLink.cleanDeepLinkCode();
        assertEquals("", PluginDeepLink.getDeepLinkCode() + PluginDeepLink.getDeepLinkChannel());
        assertEquals("u1", PluginDeepLink.getDeepLinkUserInfo());
    }

    @Test
    public void tappedPushTypeReachesGame() {
        launch(new Intent().putExtra("type", "bonus"));
        assertEquals("bonus", PluginDeepLink.getPushData());
        // A launch without a type extra does not overwrite the stored push type.
        launch(new Intent());
        assertEquals("bonus", PluginDeepLink.getPushData());
        PluginDeepLink.cleanPushData();
        assertEquals("", PluginDeepLink.getPushData());
    }

    @Test
    public void installChannelStoredOnceFromRecordedClick() throws Exception {
        StubServer.start();
        // Records a click for this app and package with channel "facebook" before the launch asks
        // for it.
        StubServer.click("bravoslots", "com.pridelor.bravoslots", "facebook");
        launch(new Intent());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("deeplink_prefs", 0);
        // The lookup runs off the main thread. This polls every 100 ms, for up to 20 s, until
        // deeplink_state in deeplink_prefs turns true.
        for (int i = 0; i < 200 && !prefs.getBoolean("deeplink_state", false); i++) {
            Thread.sleep(100);
        }
        assertEquals("facebook", PluginDeepLink.getDeepLinkInstallChannel());
        // Threads of earlier launches end after at most one more check, within the 2 s retry wait.
        Thread.sleep(2500);
        // Counts verifydeeplink requests once earlier threads have settled. A launch with
        // deeplink_state already set must not ask again, so the count is the same 2.5 s later.
        int checks = StubServer.count("verifydeeplink");
        launch(new Intent());
        Thread.sleep(2500);
        assertEquals(checks, StubServer.count("verifydeeplink"));
        assertTrue(prefs.getBoolean("deeplink_state", false));
    }
}
