/*
 * Checks that a string update sent from Java reaches the game only when the GL looper runs, and
 * not on the calling thread.
 */
package com.pridelor.commonlib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pridelor.bravoslots.AppActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {
    static boolean reached(String msg) {
        // The whole log line under the game's tag must match.
        return ShadowLog.getLogsForTag("GameNative").stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void stringUpdateReachesTheGameOnTheGlThread() {
        Robolectric.buildActivity(AppActivity.class).setup();
        String msg = "nativeOnStringUpdate(coins, {\"n\":5})";
        // Pausing the GL looper keeps posted work queued. A call made inline would show up at
        // once, while a posted one will not.
        shadowOf(Cocos2dxActivity.getGLLooper()).pause();
        PluginUtils.OnStringUpdate("coins", "{\"n\":5}");
        assertFalse(reached(msg));
        shadowOf(Cocos2dxActivity.getGLLooper()).unPause();
        shadowOf(Cocos2dxActivity.getGLLooper()).idle();
        // Idling the looper runs the queued call, which then appears in the log.
        assertTrue(reached(msg));
    }
}
