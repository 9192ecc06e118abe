/*
 * Declares coroutine-style operations that fetch ad capabilities, with a separate fallback fetch,
 * each completing through a Kotlin Continuation.
 */
package com.moloco.sdk.internal.adcap;

import kotlin.coroutines.Continuation;

public interface AdCapabilityProvider {

    Object fetchCapabilitiesFallback(Continuation continuation);

    Object fetchCapabilities(Continuation continuation);
}
