package com.moloco.sdk.internal.services.usertracker;

public interface UserStateSource {
    Object fetchUserState(K3.d_2 continuation);
}
