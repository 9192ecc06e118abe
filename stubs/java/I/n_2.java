/* Stand-in for the Google Play Billing library's SKU-details response listener (short name as the project calls it). */
package I;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface n_2 {
    void a(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
