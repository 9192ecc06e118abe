/*
 * Stand-in for the AppLovin MAX SDK's terms and privacy policy flow settings: keeps whether the
 * consent flow is on and the two page addresses the app gives it.
 */
package com.applovin.sdk;

import android.net.Uri;

public class AppLovinTermsAndPrivacyPolicyFlowSettings {
    private boolean enabled;
    private Uri privacyPolicyUri;
    private Uri termsOfServiceUri;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPrivacyPolicyUri(Uri privacyPolicyUri) {
        this.privacyPolicyUri = privacyPolicyUri;
    }

    public void setTermsOfServiceUri(Uri termsOfServiceUri) {
        this.termsOfServiceUri = termsOfServiceUri;
    }
}
