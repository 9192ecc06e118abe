/*
 * Checks that the device id created when the app starts survives a simulated process restart, by
 * clearing the id held in memory and starting the app again.
 */
package com.pridelor.commonlib.udid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pridelor.bravoslots.AppActivity;
import com.pridelor.commonlib.udid.openudid.OpenUDID_manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PluginUDIDTest {
    @Test
    public void udidIsKeptAcrossRestarts() throws Exception {
        // One full start and shutdown is enough for the id to be created and stored.
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup().destroy();
        String udid = PluginUDID.getUDID();
        assertTrue(udid.matches("[0-9a-f]{16}"));
        // A new process: the id in memory is gone until the next start syncs it again.
        Field id = OpenUDID_manager.class.getDeclaredField("openUDID");
        id.setAccessible(true);
        // The field is static, so setting it to null clears it for every caller.
        id.set(null, null);
        // With no id in memory, the lookup returns an empty string and shows a toast instead of
        // throwing.
        assertEquals("", PluginUDID.getUDID());
        assertEquals("没有初始化UDID", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // The same id comes back, so it was kept somewhere outside that field.
        assertEquals(udid, PluginUDID.getUDID());
    }
}
