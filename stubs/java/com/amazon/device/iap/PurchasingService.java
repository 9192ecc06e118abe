/*
 * Stand-in for the Amazon Appstore IAP SDK's PurchasingService. It plays the Appstore for one
 * local user in the marketplace the catalogue file billing-catalog.json names: product data for
 * the catalogued SKUs ("inapp" ones are consumables, "subs" ones subscriptions), no receipts, and
 * every purchase ends FAILED (unpaid). Each response goes to the registered listener on the main
 * looper after the call returns. Only test code may change the package-visible switches below.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubs.store.StoreCatalog;

public final class PurchasingService {
    /**
     * Fixed at true here, whereas in the SDK this flag reflects whether the app is running in
     * sandbox (App Tester) mode.
     */
    public static final boolean IS_SANDBOX_MODE = true;

    // Test-only switches: purchases complete (paid), and the user's marketplace (null: the catalogue's).
    static boolean paid;
    static String marketplace;

    // The user's receipts: unfulfilled consumables and subscriptions.
    static final List<Receipt> receipts = new ArrayList<>();

    private static final String USER_ID = "amzn1.account.local-" + UUID.randomUUID();
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        post(() -> listener.onUserDataResponse(
                new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, userData())));
        return requestId;
    }

    /** All of the user's current receipts, in one page. */
    public static RequestId getPurchaseUpdates(boolean reset) {
        // The reset argument is ignored, so every call returns all current receipts; in the SDK,
        // reset false returns only what changed since the last call.
        final RequestId requestId = new RequestId();
        post(() -> listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, userData(), new ArrayList<>(receipts), false)));
        return requestId;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId requestId = new RequestId();
        final Set<String> asked = new HashSet<>(skus);
        post(() -> {
            Map<String, Product> productData = new HashMap<>();
            Set<String> unavailable = new HashSet<>();
            for (String sku : asked) {
                JSONObject entry = StoreCatalog.entry(sku);
                if (entry != null) {
                    productData.put(sku, new Product(sku, entry.optString("price")));
                } else {
                    unavailable.add(sku);
                }
            }
            listener.onProductDataResponse(new ProductDataResponse(
                    ProductDataResponse.RequestStatus.SUCCESSFUL, productData, unavailable));
        });
        return requestId;
    }

    public static RequestId purchase(final String sku) {
        final RequestId requestId = new RequestId();
        post(() -> {
            JSONObject entry = StoreCatalog.entry(sku);
            Receipt receipt = null;
            PurchaseResponse.RequestStatus status;
            if (entry == null) {
                status = PurchaseResponse.RequestStatus.INVALID_SKU;
            } else if (productType(entry) == ProductType.SUBSCRIPTION && (receipt = receipt(sku)) != null) {
                status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
            } else if (!paid) {
                status = PurchaseResponse.RequestStatus.FAILED;
            } else {
                receipt = new Receipt(UUID.randomUUID().toString(), sku, productType(entry), false);
                receipts.add(receipt);
                status = PurchaseResponse.RequestStatus.SUCCESSFUL;
            }
            listener.onPurchaseResponse(new PurchaseResponse(requestId, status, userData(), receipt));
        });
        return requestId;
    }

    /** A fulfilled consumable leaves the user's receipts. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        for (Receipt receipt : receipts) {
            if (receipt.getReceiptId().equals(receiptId) && receipt.getProductType() == ProductType.CONSUMABLE
                    && result == FulfillmentResult.FULFILLED) {
                receipts.remove(receipt);
                return;
            }
        }
    }

    private static Receipt receipt(String sku) {
        for (Receipt receipt : receipts) {
            if (receipt.getSku().equals(sku)) {
                return receipt;
            }
        }
        return null;
    }

    private static UserData userData() {
        return new UserData(USER_ID, marketplace != null ? marketplace : StoreCatalog.catalog().optString("marketplace"));
    }

    private static ProductType productType(JSONObject entry) {
        return "subs".equals(entry.optString("type")) ? ProductType.SUBSCRIPTION : ProductType.CONSUMABLE;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
