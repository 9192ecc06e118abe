/*
 * Stand-in for the AppLovin MAX SDK's AppLovinSdkSettings: keeps the terms/privacy flow settings
 * and the verbose-logging flag the app sets.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private final AppLovinTermsAndPrivacyPolicyFlowSettings termsFlowSettings =
            new AppLovinTermsAndPrivacyPolicyFlowSettings();
    private boolean verboseLogging;

    public AppLovinTermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsFlowSettings;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
