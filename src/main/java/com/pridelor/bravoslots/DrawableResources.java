package com.pridelor.bravoslots;

/**
 * Abstract and never instantiated; supplies notificationIcon to the notification service.
 */
public abstract class DrawableResources {
}
