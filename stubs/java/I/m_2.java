/* Stand-in for the Google Play Billing library's purchases query parameters (short name as the project calls it). */
package I;

public class m_2 {
    private final String productType;

    private m_2(String productType) {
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

        public m_2 a() {
            return new m_2(productType);
        }
    }
}
