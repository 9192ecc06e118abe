package com.moloco.sdk.internal.services.usertracker;

public interface UserTracker {
    /**
     * It has the same signature as UserStateSource.fetchUserState, so one class can serve both.
     */
    Object fetchUserState(K3.d_2 continuation);

    Object trackEvent(String event, K3.d_2 continuation);
}
