/*
 * Declares an asynchronous fetch of the user's state, returned through a Kotlin Continuation.
 */
package com.moloco.sdk.internal.services.usertracker;

public interface UserStateSource {
    Object fetchUserState(kotlin.coroutines.Continuation continuation);
}
