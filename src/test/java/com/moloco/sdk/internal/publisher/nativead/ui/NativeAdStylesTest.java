/*
 * Checks under Robolectric that NativeAdStyles hands out a non-null default style, and that it is
 * the very object NativeAdStyleDefaults.INSTANCE returns, not an equal copy or a second instance.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdStylesTest {
    @Test
    public void defaultStyleIsTheSdkDefault() {
        assertNotNull(NativeAdStyles.getDefaultStyle());
        assertSame(NativeAdStyleDefaults.INSTANCE.getDefaultStyle(), NativeAdStyles.getDefaultStyle());
    }
}
