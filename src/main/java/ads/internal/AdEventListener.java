package ads.internal;

/**
 * Told how an internal ad ended: true when it was shown and closed, false when none could be
 * picked.
 */
public interface AdEventListener {
    void onResult(boolean result);
}
