/*
 * Declares fetching user state and tracking a named event, each completing through a Kotlin
 * Continuation.
 */
package com.moloco.sdk.internal.services.usertracker;

public interface UserTracker {
    Object fetchUserState(kotlin.coroutines.Continuation continuation);

    Object trackEvent(String event, kotlin.coroutines.Continuation continuation);
}
