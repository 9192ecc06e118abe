/* Stand-in for the Google Play Billing library's BillingFlowParams: what a purchase flow buys and for whom. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Builders that fill in what a purchase flow buys and for whom. Each builder's a() returns its one
 * instance without the checks that the library's build() makes.
 */
public class BillingFlowParams {
    String accountId;
    List<ProductDetailsParams> productDetailsParams = new ArrayList<>();
    SkuDetails skuDetails;
    SubscriptionUpdateParams subscriptionUpdate;

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        /** Obfuscated account id. */
        public Builder b(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public Builder c(List<ProductDetailsParams> productDetailsParams) {
            params.productDetailsParams = new ArrayList<>(productDetailsParams);
            return this;
        }

        public Builder d(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder e(SubscriptionUpdateParams subscriptionUpdate) {
            params.subscriptionUpdate = subscriptionUpdate;
            return this;
        }

        public BillingFlowParams a() {
            return params;
        }
    }

    public static class ProductDetailsParams {
        ProductDetails productDetails;
        String offerToken;

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder c(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public Builder b(String offerToken) {
                params.offerToken = offerToken;
                return this;
            }

            /**
             * Unlike the library's build(), this returns the instance even when no productDetails
             * was set.
             */
            public ProductDetailsParams a() {
                return params;
            }
        }
    }

    public static class SubscriptionUpdateParams {
        String oldPurchaseToken;
        int replacementMode;

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private final SubscriptionUpdateParams params = new SubscriptionUpdateParams();

            public Builder b(String oldPurchaseToken) {
                params.oldPurchaseToken = oldPurchaseToken;
                return this;
            }

            public Builder d(int replacementMode) {
                params.replacementMode = replacementMode;
                return this;
            }

            public SubscriptionUpdateParams a() {
                return params;
            }
        }
    }
}
