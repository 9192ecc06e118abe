/*
 * Stand-in for the moloco SDK's NativeAdStyleDefaults (the SDK can't be had here): the holder of
 * the default native ad style.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import S3.s_2;

public final class NativeAdStyleDefaults {
    public static final NativeAdStyleDefaults INSTANCE = new NativeAdStyleDefaults();

    private final s_2 defaultStyle = new s_2();

    private NativeAdStyleDefaults() {
    }

    public s_2 getDefaultStyle() {
        return defaultStyle;
    }
}
