/*
 * Receives the Amazon purchasing service's asynchronous responses and turns them into PaymentBase
 * notifications on the owning AmazonPayment. Product data responses build a SKU-to-price map,
 * which is sent with a currency code derived from the marketplace recorded by the user data
 * response. Purchase and purchase-update responses report each receipt as a subscription or a
 * product, using the receipt's product type when there is one and the payment's isInApp flag
 * otherwise. Failures without a usable receipt fall back to the payment's lastRequestedSku.
 */
package com.pridelor.commonlib.payment.amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.pridelor.commonlib.payment.PaymentBase;

import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

class AmazonPurchasingListener implements PurchasingListener {
    private static final String logTag = "a";
    private boolean debugEnabled;
    /**
     * This map is never cleared, so prices accumulate across responses and each update passes
     * every price seen so far, including SKUs from earlier batches.
     */
    private Map prices = new HashMap();// sku ,price
    /**
     * Back-reference used to reach the notification methods and the shared marketpalce, isInApp
     * and lastRequestedSku state.
     */
    AmazonPayment payment;

    AmazonPurchasingListener(AmazonPayment payment, boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        this.payment = payment;
        logDebug("IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
    }

    private void logDebug(String logString) {
        if (debugEnabled)
            Log.d(logTag, logString);
    }

    public void setDebugEnabled(boolean isDebug) {
        debugEnabled = isDebug;
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {

        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        logDebug("onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:

                logDebug("onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
                logDebug("onProductDataResponse: " + response.getUnavailableSkus().size() + " unavailable skus");
                final Map<String, Product> productData = response.getProductData();
                logDebug("onProductDataResponse productData : " + productData.size() + "");
                Iterator iter = productData.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // Looks each product up again by its key and skips null products, so no SKU
                    // maps to null.
                    final Product product = productData.get(entry.getKey());
                    if (product != null) {
                        prices.put(product.getSku(), product.getPrice());
                    }
                }
                String cCODE = "";
                // The marketplace is used as a country code: a value of "DE" gives Locale("",
                // "DE") and the currency "EUR". A value that is not a known country makes
                // Currency.getInstance throw IllegalArgumentException. If no user data has arrived
                // yet, the code stays empty but prices are still sent.
                if (!payment.marketpalce.equals("")) {
                    Locale inLocal = new Locale("", payment.marketpalce);
                    Currency cu = Currency.getInstance(inLocal);
                    cCODE = cu.getCurrencyCode();
                }
                payment.updatePrices(prices, cCODE);
                break;
            case FAILED:
            // Failed product requests are only logged; no listener is told and no retry is made
            // here.
            case NOT_SUPPORTED:
                logDebug("onProductDataResponse: failed, should retry request");
                break;
        }

    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        logDebug("onPurchaseResponse " + response.getRequestStatus());
        final String requestId = response.getRequestId().toString();
        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();

        logDebug("onPurchaseResponse: requestId (" + requestId
                + ") userId (" + userId
                + ") purchaseRequestStatus (" + status
                + ")");


        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();
                // A successful response that has no receipt notifies nobody.
                if (receipt != null) {
                    this.logDebug("onPurchaseResponse: receipt json:" + receipt.toJSON());
                    this.logDebug("onPurchaseResponse: getUserId:" + response.getUserData().getUserId());
                    this.logDebug("onPurchaseResponse: getMarketplace:" + response.getUserData().getMarketplace());
                    // Fulfillment is acknowledged before listeners are told, so the store treats
                    // the receipt as delivered whatever a listener then does with it.
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);

                    // Here the receipt's product type chooses the listener side, not isInApp, and
                    // a fresh purchase reports index and amount as 0.
                    if (receipt.getProductType() == ProductType.SUBSCRIPTION) {
                        payment.subscriptionOwned(receipt.getSku(), false, response.getUserData().getUserId(), response.getReceipt().getReceiptId(), 0, 0);
                    } else
                        payment.productOwned(receipt.getSku(), false, response.getUserData().getUserId(), response.getReceipt().getReceiptId(), 0, 0);
                }
                break;
            case ALREADY_PURCHASED:
                logDebug("onPurchaseResponse: already purchased, you should verify the entitlement purchase on your side and make sure the purchase was granted to customer");
                final Receipt alreadyPurchasedReceipt = response.getReceipt();
                // With no receipt, or a cancelled one, there is nothing to restore, so the
                // requested SKU is reported as OWNED to whichever side isInApp names.
                if (alreadyPurchasedReceipt == null || alreadyPurchasedReceipt.isCanceled()) {
                    if (payment.isInApp)
                        payment.purchaseFailed(PaymentBase.PaymentState.OWNED, payment.getLastRequestedSku(), "already purchased", response.getUserData().getUserId());
                    else
                        payment.subscriptionFailed(PaymentBase.PaymentState.OWNED, payment.getLastRequestedSku(), "already purchased", response.getUserData().getUserId());
                } else {
                    // A live receipt is reported as a restore with index and amount both 1. Unlike
                    // the successful case, it is not marked fulfilled here.
                    if (alreadyPurchasedReceipt.getProductType() == ProductType.SUBSCRIPTION) {
                        payment.subscriptionOwned(alreadyPurchasedReceipt.getSku(), true, response.getUserData().getUserId(), response.getReceipt().getReceiptId(), 1, 1);
                    } else
                        payment.productOwned(alreadyPurchasedReceipt.getSku(), true, response.getUserData().getUserId(), response.getReceipt().getReceiptId(), 1, 1);
                }
                break;
            case INVALID_SKU:
                logDebug("onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                // No receipt is consulted in this case; isInApp alone chooses the listener side.
                if (payment.isInApp)
                    payment.purchaseFailed(PaymentBase.PaymentState.FAILED, payment.getLastRequestedSku(), "invalid SKU!  onProductDataResponse should have disabled buy button already.", response.getUserData().getUserId());
                else
                    payment.subscriptionFailed(PaymentBase.PaymentState.FAILED, payment.getLastRequestedSku(), "invalid SKU!  onProductDataResponse should have disabled buy button already.", response.getUserData().getUserId());

                break;
            case FAILED:
            case NOT_SUPPORTED:
                logDebug("onPurchaseResponse: failed so remove purchase request from local storage");
                final Receipt failReceipt = response.getReceipt();
                // When a receipt is present, its product type picks the side and its cancelled
                // flag turns FAILED into CANCELED. Without a receipt, isInApp picks the side and
                // the state is always FAILED.
                if (failReceipt != null
                        && failReceipt.getProductType() == ProductType.SUBSCRIPTION) {
                    if (failReceipt.isCanceled()) {
                        payment.subscriptionFailed(PaymentBase.PaymentState.CANCELED, payment.getLastRequestedSku(), "subscription failed", response.getUserData().getUserId());
                    } else
                        payment.subscriptionFailed(PaymentBase.PaymentState.FAILED, payment.getLastRequestedSku(), "subscription failed", response.getUserData().getUserId());
                } else if (failReceipt != null) {
                    if (failReceipt.isCanceled()) {
                        payment.purchaseFailed(PaymentBase.PaymentState.CANCELED, payment.getLastRequestedSku(), "purchase failed", response.getUserData().getUserId());
                    } else
                        payment.purchaseFailed(PaymentBase.PaymentState.FAILED, payment.getLastRequestedSku(), "purchase failed", response.getUserData().getUserId());
                } else {
                    if (payment.isInApp)
                        payment.purchaseFailed(PaymentBase.PaymentState.FAILED, payment.getLastRequestedSku(), "purchase failed", response.getUserData().getUserId());
                    else
                        payment.subscriptionFailed(PaymentBase.PaymentState.FAILED, payment.getLastRequestedSku(), "purchase failed", response.getUserData().getUserId());
                }
                break;
        }

    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        logDebug("onPurchaseUpdatesResponse " + response.getRequestStatus());
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:

                // Gives each receipt's position within this page, passed with the page size so
                // listeners can tell when a page of restores is complete. Every receipt advances
                // it, including types that are skipped.
                int i = 0;
                for (Receipt receipt : response.getReceipts()) {
                    // Consumable, entitled and subscription receipts are each marked fulfilled and
                    // reported as restores; receipts of any other type are skipped.
                    if (receipt.getProductType() == ProductType.CONSUMABLE) {
                        logDebug("onPurchaseUpdatesResponse productOwned: " + receipt.getSku());
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                        payment.productOwned(receipt.getSku(), true, response.getUserData().getUserId(), receipt.getReceiptId(), i, response.getReceipts().size());

                    } else if (receipt.getProductType() == ProductType.ENTITLED) {
                        logDebug("onPurchaseUpdatesResponse productOwned: " + receipt.getSku());
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                        payment.productOwned(receipt.getSku(), true, response.getUserData().getUserId(), receipt.getReceiptId(), i, response.getReceipts().size());

                    } else if (receipt.getProductType() == ProductType.SUBSCRIPTION) {
                        logDebug("onPurchaseUpdatesResponse subscriptionOwned: " + receipt.getSku());
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                        payment.subscriptionOwned(receipt.getSku(), true, response.getUserData().getUserId(), receipt.getReceiptId(), i, response.getReceipts().size());
                    }
                    i++;
                }
                // Further pages are fetched by another request, whose answer re-enters this method
                // with its own receipts and an index that starts at 0 again.
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                // An empty final page is signalled to both listener sides as a restore with empty
                // SKU, user and order ID and with zero index and amount. A final page that
                // contained receipts sends no such signal.
                if (!response.hasMore() && response.getReceipts().size() == 0) {
                    payment.subscriptionOwned("", true, "", "", 0, 0);
                    payment.productOwned("", true, "", "", 0, 0);

                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(logTag, "onProductDataResponse: failed, should retry request");
                // A failed update request is reported to purchase listeners only, under
                // lastRequestedSku, which is null if nothing has been requested yet. The log line
                // above it is written even when debugEnabled is false.
                payment.purchaseFailed(PaymentBase.PaymentState.FAILED, payment.getLastRequestedSku(), "failed, should retry request", response.getUserData().getUserId());
                break;
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        logDebug("onUserDataResponse " + response.getRequestStatus());
        // Stores the marketplace without checking the request status; later product data responses
        // use it for the currency code.
        payment.marketpalce = response.getUserData().getMarketplace();

    }
}
