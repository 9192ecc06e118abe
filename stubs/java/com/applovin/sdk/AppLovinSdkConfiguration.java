/*
 * Stand-in for the AppLovin MAX SDK's AppLovinSdkConfiguration, the object the init callback
 * receives. The project reads nothing from it.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
