/*
 * Builds the native video mute button as a Compose function. It opens a replaceable group and,
 * only while tracing is active, wraps the work in trace events. It then delegates to
 * VastComposeRenderer.muteButton, passing a fixed color, an alignment, and the muted and unmuted
 * icons loaded as painters. It closes the group before returning the result.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import S3.u_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.res.PainterResources_androidKt;

import com.moloco.sdk.Drawables;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastComposeRenderer;

/**
 * Creates the mute button used by native video ads.
 */
public abstract class NativeVideoMuteButtonKt {
    /**
     * Must be called during composition with the current Composer. The int i is used only as the
     * changed value in the trace event.
     */
    public static final u_2 nativeVideoMuteButton(Composer composer, int i) {
        // This key must match the one passed to ComposerKt.traceEventStart below, and
        // composer.endReplaceableGroup() at the end pairs with this call.
        composer.startReplaceableGroup(-314360066);
        // The start and end trace calls are guarded by the same check, so a trace is recorded only
        // while one is in progress.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-314360066, i, -1, "com.moloco.sdk.internal.publisher.nativead.ui.nativeVideoMuteButton (NativeVideoMuteButton.kt:11)");
        }
        long color = Color.b.g();
        // Both icons are loaded with this composer, so they are resolved inside the open group.
        // The zero and null arguments and the two trailing integers go to muteButton unchanged.
        u_2 muteButton = VastComposeRenderer.muteButton(0L, 0L, null, 0L, Alignment.a.d(), null, color, PainterResources_androidKt.painterResource(Drawables.mutedIcon, composer, 0), PainterResources_androidKt.painterResource(Drawables.unmutedIcon, composer, 0), null, composer, 152592384, 559);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // Closing the group comes after traceEventEnd, so the trace events sit inside the group in
        // the same nesting as they were opened.
        composer.endReplaceableGroup();
        return muteButton;
    }
}
