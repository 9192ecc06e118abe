/* Stand-in for the Google Play Billing library's purchases response listener (short name as the project calls it). */
package I;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface j_2 {
    void a(BillingResult billingResult, List<Purchase> purchases);
}
