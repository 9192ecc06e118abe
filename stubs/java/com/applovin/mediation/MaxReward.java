/*
 * Stand-in for the AppLovin MAX SDK's MaxReward, handed over with onUserRewarded. The project
 * reads nothing from it.
 */
package com.applovin.mediation;

public class MaxReward {
}
