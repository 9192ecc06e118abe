/*
 * Stand-in for the Google Play Billing library's BillingClient (members named as the project
 * calls them). It plays the store for one local account: the products are those of the catalogue
 * file billing-catalog.json on the class path, the account owns nothing and has no purchase
 * history, and every purchase flow ends user-cancelled (unpaid). Each answer is posted to the
 * main looper after the call returns. Only test code may change the package-visible switches
 * below (feature check unsupported; a flow's outcome paid or another response code).
 */
package com.android.billingclient.api;

import I.a_2;
import I.b_2;
import I.d_2;
import I.e_2;
import I.f_2;
import I.h_2;
import I.i;
import I.j_2;
import I.k_2;
import I.l_2;
import I.m_2;
import I.n_2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.store.StoreCatalog;

public class BillingClient {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_ALREADY_OWNED = 7;
    static final int ITEM_NOT_OWNED = 8;
    static final int SERVICE_DISCONNECTED = -1;
    static final int FEATURE_NOT_SUPPORTED = -2;

    // Test-only switches: the feature check's answer, and how launched purchase flows end
    // (OK completes the purchase, which the account then owns until it is consumed).
    static boolean featuresSupported = true;
    static int flowResponse = USER_CANCELED;

    // The account's purchases and purchase history (JSON records), kept across clients.
    static final List<JSONObject> owned = new ArrayList<>();
    static final List<JSONObject> history = new ArrayList<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    private final k_2 purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(k_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** newBuilder. */
    public static Builder f(Context context) {
        // The context is ignored here.
        return new Builder();
    }

    public static class Builder {
        private k_2 listener;

        /** setListener. */
        public Builder c(k_2 listener) {
            this.listener = listener;
            return this;
        }

        /** enablePendingPurchases. */
        public Builder b() {
            // Only returns the builder; the library records this setting, and its build() refuses
            // a builder on which it was never called.
            return this;
        }

        public BillingClient a() {
            return new BillingClient(listener);
        }
    }

    /** isFeatureSupported. */
    public BillingResult c(String feature) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        // The feature argument is ignored, so every feature gets the same answer; the library
        // answers per feature.
        return new BillingResult(featuresSupported ? OK : FEATURE_NOT_SUPPORTED);
    }

    /** isReady. */
    public boolean d() {
        return ready;
    }

    /** startConnection. */
    public void l(final d_2 listener) {
        // Connection always succeeds here, whereas the library can report a setup failure.
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(OK));
        });
    }

    /** queryProductDetailsAsync (new product API). */
    public void g(final QueryProductDetailsParams params, final h_2 listener) {
        post(() -> {
            List<ProductDetails> list = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.products) {
                JSONObject entry = catalogEntry(product.id, product.type);
                if (entry != null) {
                    list.add(new ProductDetails(product.id, product.type, entry.optString("price"), currency()));
                }
            }
            listener.a(new BillingResult(OK), list);
        });
    }

    /** querySkuDetailsAsync (old product API). */
    public void k(final SkuDetailsParams params, final n_2 listener) {
        post(() -> {
            List<SkuDetails> list = new ArrayList<>();
            for (String sku : params.skus) {
                JSONObject entry = catalogEntry(sku, params.type);
                if (entry != null) {
                    list.add(new SkuDetails(sku, params.type, entry.optString("price"), currency()));
                }
            }
            listener.a(new BillingResult(OK), list);
        });
    }

    /** queryPurchasesAsync. */
    public void i(m_2 params, j_2 listener) {
        j(params.type(), listener);
    }

    /** queryPurchasesAsync by product type: the owned purchases of that type. */
    public void j(final String type, final j_2 listener) {
        post(() -> {
            List<Purchase> list = new ArrayList<>();
            for (JSONObject record : owned) {
                if (type.equals(record.optString("type"))) {
                    list.add(purchase(record));
                }
            }
            listener.a(new BillingResult(OK), list);
        });
    }

    /** queryPurchaseHistoryAsync. */
    public void h(final l_2 params, final i listener) {
        post(() -> {
            List<PurchaseHistoryRecord> list = new ArrayList<>();
            for (JSONObject record : history) {
                if (params.type().equals(record.optString("type"))) {
                    list.add(new PurchaseHistoryRecord(record.toString(), ""));
                }
            }
            listener.a(new BillingResult(OK), list);
        });
    }

    /** launchBillingFlow: the purchase screen; its outcome goes to the purchases-updated listener. */
    public BillingResult e(Activity activity, final BillingFlowParams params) {
        final String sku;
        final String type;
        if (params.skuDetails != null) {
            sku = params.skuDetails.c();
            type = params.skuDetails.type();
        } else {
            ProductDetails details = params.productDetailsParams.get(0).productDetails;
            sku = details.b();
            type = details.type();
        }
        post(() -> {
            JSONObject replaced = params.subscriptionUpdate == null ? null
                    : ownedByToken(params.subscriptionUpdate.oldPurchaseToken);
            int code = flowResponse;
            for (JSONObject record : owned) {
                if (record != replaced && sku.equals(record.optJSONArray("productIds").optString(0))) {
                    code = ITEM_ALREADY_OWNED;
                }
            }
            List<Purchase> purchases = null;
            if (code == OK) {
                Map<String, Object> record = new HashMap<>();
                record.put("orderId", "GPA." + (RANDOM.nextLong() >>> 1));
                record.put("productIds", new JSONArray().put(sku));
                record.put("purchaseState", 1);
                record.put("purchaseToken", UUID.randomUUID().toString());
                if (params.accountId != null) {
                    record.put("accountId", params.accountId);
                }
                record.put("acknowledged", false);
                record.put("type", type);
                owned.remove(replaced);
                owned.add(new JSONObject(record));
                history.add(new JSONObject(record));
                purchases = new ArrayList<>();
                purchases.add(purchase(new JSONObject(record)));
            }
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code), purchases);
        });
        // OK is returned even before startConnection has finished, whereas the library returns
        // SERVICE_DISCONNECTED for a client that is not ready; the queries above likewise skip the
        // readiness check.
        return new BillingResult(OK);
    }

    /** acknowledgePurchase. */
    public void a(final a_2 params, final b_2 listener) {
        post(() -> {
            JSONObject record = ownedByToken(params.token());
            if (record != null) {
                try {
                    record.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            listener.onAcknowledgePurchaseResponse(new BillingResult(record != null ? OK : ITEM_NOT_OWNED));
        });
    }

    /** consumeAsync: the purchase is no longer owned. */
    public void b(final e_2 params, final f_2 listener) {
        post(() -> {
            JSONObject record = ownedByToken(params.token());
            owned.remove(record);
            listener.onConsumeResponse(new BillingResult(record != null ? OK : ITEM_NOT_OWNED), params.token());
        });
    }

    private static JSONObject ownedByToken(String token) {
        for (JSONObject record : owned) {
            if (record.optString("purchaseToken").equals(token)) {
                return record;
            }
        }
        return null;
    }

    private static Purchase purchase(JSONObject record) {
        try {
            return new Purchase(record.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String currency() {
        return StoreCatalog.catalog().optString("currency");
    }

    private static JSONObject catalogEntry(String sku, String type) {
        JSONObject entry = StoreCatalog.entry(sku);
        return entry != null && entry.optString("type").equals(type) ? entry : null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
