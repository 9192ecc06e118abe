/*
 * Names the collapsed and expanded notification layout resource ids.
 */
package com.pridelor.bravoslots;

public abstract class LayoutResources {
    public static final int bigNotification = R.layout.big_notification;
    public static final int smallNotification = R.layout.small_notification;
}
