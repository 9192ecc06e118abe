/*
 * Declares initialisation from an app key and mediation info, completing through a Kotlin
 * Continuation.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.publisher.MediationInfo;

public interface MediationInitializer {
    Object initialize(String appKey, MediationInfo mediationInfo, kotlin.coroutines.Continuation continuation);
}
