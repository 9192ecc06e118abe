/*
 * Declares how a bid token is created for an instance id, completing through a Kotlin
 * Continuation.
 */
package com.moloco.sdk.internal.bidtoken;

public interface BidTokenSource {
    Object createBidToken(String instanceId, kotlin.coroutines.Continuation continuation);
}
