/* Stand-in for the Google Play Billing library's consume parameters (short name as the project calls it). */
package I;

public class e_2 {
    private final String purchaseToken;

    private e_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    /** The token of the purchase to consume (read by the BillingClient stand-in). */
    public String token() {
        return purchaseToken;
    }

    public static class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public e_2 a() {
            return new e_2(purchaseToken);
        }
    }
}
