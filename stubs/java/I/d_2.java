/* Stand-in for the Google Play Billing library's client state listener (short name as the project calls it). */
package I;

import com.android.billingclient.api.BillingResult;

public interface d_2 {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
