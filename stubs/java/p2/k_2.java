/*
 * Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings, shrunk to p2.k_2):
 * the minimum fetch interval. Its builder b_2 sets it with e(seconds) and builds with c().
 */
package p2;

public class k_2 {
    private final long minimumFetchIntervalInSeconds;

    private k_2(b_2 builder) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static class b_2 {
        private long minimumFetchIntervalInSeconds = 12 * 3600;

        public b_2 e(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number.");
            }
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public k_2 c() {
            return new k_2(this);
        }
    }
}
