/* Stand-in for the Google Play Billing library's product-details response listener (short name as the project calls it). */
package I;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface h_2 {
    void a(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
