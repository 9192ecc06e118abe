/*
 * Stand-in for the moloco SDK's drawable ids (the SDK can't be had here): the mute icons point at
 * the framework's silent-mode icons.
 */
package com.moloco.sdk;

public final class Drawables {
    public static final int mutedIcon = android.R.drawable.ic_lock_silent_mode;
    public static final int unmutedIcon = android.R.drawable.ic_lock_silent_mode_off;

    private Drawables() {
    }
}
