/*
 * Supplies two MediaAsset values, a primary one and a fallback one, through plain getters with no
 * coroutine involvement.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.MediaAsset;

public interface MediaSource {
    MediaAsset getFallbackMedia();

    MediaAsset getPrimaryMedia();
}
