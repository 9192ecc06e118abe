/*
 * Builds the mute button through NativeVideoMuteButtonKt with a fresh Composer and 0 as the second
 * argument. It then checks the resource ids of the muted and unmuted icons and the button colour.
 * Last, it checks that the builder left no replaceable group open, so a further
 * endReplaceableGroup call on the same composer has to throw.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import S3.u_2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;

import com.moloco.sdk.Drawables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoMuteButtonKtTest {
    @Test
    public void muteButtonIsBuiltFromTheMutedAndUnmutedIcons() {
        Composer composer = new Composer();
        u_2 button = NativeVideoMuteButtonKt.nativeVideoMuteButton(composer, 0);
        assertEquals(Drawables.mutedIcon, button.mutedIcon.resId);
        assertEquals(Drawables.unmutedIcon, button.unmutedIcon.resId);
        assertEquals(Color.b.g(), button.color);
        // Its group is ended: none is left open.
        assertThrows(IllegalStateException.class, composer::endReplaceableGroup);
    }
}
