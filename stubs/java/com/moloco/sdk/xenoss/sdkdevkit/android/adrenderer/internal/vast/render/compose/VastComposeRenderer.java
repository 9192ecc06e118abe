/*
 * Stand-in for the moloco SDK's VastComposeRenderer (the SDK can't be had here): muteButton builds
 * the button from the two icons and their tint. The other arguments (sizes, shape, modifier, click
 * action, change and default masks) are taken as called and not used.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose;

import S3.u_2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.graphics.painter.Painter;

public final class VastComposeRenderer {
    private VastComposeRenderer() {
    }

    public static u_2 muteButton(long arg0, long arg1, Object arg2, long arg3, Alignment alignment, Object arg5,
            long color, Painter mutedIcon, Painter unmutedIcon, Object arg9, Composer composer, int changed, int defaults) {
        return new u_2(mutedIcon, unmutedIcon, color);
    }
}
