/* Stand-in for the Google Play Billing library's purchase-history query parameters (short name as the project calls it). */
package I;

public class l_2 {
    private final String productType;

    private l_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    /** "inapp" or "subs" (read by the BillingClient stand-in). */
    public String type() {
        return productType;
    }

    public static class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public l_2 a() {
            return new l_2(productType);
        }
    }
}
