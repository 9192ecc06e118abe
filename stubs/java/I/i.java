/* Stand-in for the Google Play Billing library's purchase-history response listener (short name as the project calls it). */
package I;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface i {
    void a(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
