/*
 * Exposes the Kotlin coroutines IO dispatcher as a static constant, read once when the class
 * initialises, along with a getter that returns that same instance.
 */
package com.moloco.sdk.internal.bidtoken;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public abstract class BidTokenDispatchers {

    public static final CoroutineDispatcher ioDispatcher = Dispatchers.getIO();

    public static final CoroutineDispatcher getIoDispatcher() {
        return ioDispatcher;
    }
}
