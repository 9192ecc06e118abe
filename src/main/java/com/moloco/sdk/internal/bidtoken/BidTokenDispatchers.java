package com.moloco.sdk.internal.bidtoken;

import a4.J_2;
import a4.d0;

public abstract class BidTokenDispatchers {

    /**
     * This is resolved once at class load, and the getter always returns the same instance.
     */
    public static final J_2 ioDispatcher = d0.b();

    public static final J_2 getIoDispatcher() {
        return ioDispatcher;
    }
}
