/* Stand-in for the Google Play Billing library's acknowledge-purchase response listener (short name as the project calls it). */
package I;

import com.android.billingclient.api.BillingResult;

public interface b_2 {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
