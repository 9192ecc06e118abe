/*
 * Names the color resource id that push notifications are tinted with.
 */
package com.pridelor.bravoslots;

public abstract class ColorResources {
    public static final int notificationColor = R.color.notification_color;
}
