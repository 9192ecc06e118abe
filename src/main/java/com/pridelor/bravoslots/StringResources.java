/*
 * Names the string resource holding the notification channel id.
 */
package com.pridelor.bravoslots;

public abstract class StringResources {
    public static final int notificationChannelId = R.string.notification_channel_id;
}
