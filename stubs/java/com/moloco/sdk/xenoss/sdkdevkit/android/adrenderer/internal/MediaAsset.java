/*
 * Stand-in for the moloco SDK's MediaAsset (the SDK can't be had here). The code only names it in
 * interface signatures.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal;

public final class MediaAsset {
}
