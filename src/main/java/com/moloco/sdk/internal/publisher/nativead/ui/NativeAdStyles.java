/*
 * Reads the default native ad style from NativeAdStyleDefaults once, when the class initialises,
 * into a static field and exposes that same value through a getter.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import S3.s_2;

public abstract class NativeAdStyles {

    /**
     * The default style for native ad.
     */
    public static final s_2 defaultStyle = NativeAdStyleDefaults.INSTANCE.getDefaultStyle();

    public static final s_2 getDefaultStyle() {
        return defaultStyle;
    }
}
