/* Stand-in for the Google Play Billing library's consume response listener (short name as the project calls it). */
package I;

import com.android.billingclient.api.BillingResult;

public interface f_2 {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
