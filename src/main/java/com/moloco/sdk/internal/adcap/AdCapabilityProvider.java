package com.moloco.sdk.internal.adcap;

import K3.d_2;

/**
 * Both fetch methods return Object, so callers cast the result.
 */
public interface AdCapabilityProvider {

    Object fetchCapabilitiesFallback(d_2 continuation);

    Object fetchCapabilities(d_2 continuation);
}
