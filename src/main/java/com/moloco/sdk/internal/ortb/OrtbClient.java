/*
 * Declares how a bid request string is sent, with the outcome delivered through a Kotlin
 * Continuation.
 */
package com.moloco.sdk.internal.ortb;

public interface OrtbClient {

    Object sendBidRequest(String bidRequest, kotlin.coroutines.Continuation continuation);
}
