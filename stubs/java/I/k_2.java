/* Stand-in for the Google Play Billing library's purchases-updated listener (short name as the project calls it). */
package I;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface k_2 {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
