package com.pridelor.bravoslots;

/**
 * Abstract and never instantiated; supplies notificationChannelId to the notification service.
 */
public abstract class StringResources {
}
