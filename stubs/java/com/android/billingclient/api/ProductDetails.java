/*
 * Stand-in for the Google Play Billing library's ProductDetails (new product API): an in-app
 * product has a one-time offer, a subscription one offer with one pricing phase.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Product details built directly from the id, type, price and currency passed in. A "subs" product
 * gets one subscription offer with a single pricing phase and no one-time offer. Any other type
 * gets a one-time offer and no subscription offers.
 */
public class ProductDetails {
    private final String productId;
    private final String type;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    ProductDetails(String productId, String type, String price, String currency) {
        this.productId = productId;
        this.type = type;
        if ("subs".equals(type)) {
            oneTimeOffer = null;
            // The offer token is built from the product id here, whereas Play supplies it in the
            // library.
            subscriptionOffers = Collections.singletonList(new SubscriptionOfferDetails(productId + ":base",
                    new PricingPhases(Collections.singletonList(new PricingPhase(price)))));
        } else {
            oneTimeOffer = new OneTimePurchaseOfferDetails(price, currency);
            subscriptionOffers = null;
        }
    }

    /** The one-time offer (in-app products; null for subscriptions). */
    public OneTimePurchaseOfferDetails a() {
        return oneTimeOffer;
    }

    /** Product id. */
    public String b() {
        return productId;
    }

    /** The subscription offers (subscriptions; null for in-app products). */
    public List<SubscriptionOfferDetails> d() {
        return subscriptionOffers;
    }

    String type() {
        return type;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String currency;

        OneTimePurchaseOfferDetails(String formattedPrice, String currency) {
            this.formattedPrice = formattedPrice;
            this.currency = currency;
        }

        public String a() {
            return formattedPrice;
        }

        /** Currency code. */
        public String b() {
            return currency;
        }
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String a() {
            return offerToken;
        }

        public PricingPhases b() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> phases;

        PricingPhases(List<PricingPhase> phases) {
            this.phases = phases;
        }

        public List<PricingPhase> a() {
            return phases;
        }
    }

    public static class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
