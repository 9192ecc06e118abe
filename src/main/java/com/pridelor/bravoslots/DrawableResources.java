/*
 * Names the drawable resource id used as the notification small icon.
 */
package com.pridelor.bravoslots;

public abstract class DrawableResources {
    public static final int notificationIcon = R.drawable.notification_icon;
}
