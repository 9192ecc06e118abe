/*
 * Wraps one MAX interstitial ad unit. The constructor creates the SDK ad object and registers this
 * manager as its listener, so each load, display, click, hide and failure callback arrives here
 * and is forwarded to a matching native method. cachedAd is set on a successful load and cleared
 * on hide or display failure. Both of those paths start a fresh load, so the unit keeps one ad
 * queued. Load failures retry on a doubling delay, and a successful load resets the attempt
 * counter.
 */
package com.pridelor.commonlib.max;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdManager extends AdManager implements MaxAdListener {


    private MaxInterstitialAd interstitialAd;

    public InterstitialAdManager(String adUnitId, Cocos2dxActivity activity) {
        super(adUnitId, activity);
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(this);
    }

    /**
     * Builds the JSON string sent to native code on load; a JSONException is rethrown unchecked,
     * so it would escape the onAdLoaded callback.
     */
    private String convertAdToJson(MaxAd ad) {
        JSONObject data = new JSONObject();
        try {
            data.put("secret", adUnitId);
            data.put("revenue", ad.getRevenue());
            data.put("precision", ad.getRevenuePrecision());
            data.put("ad_format", ad.getFormat().getLabel());
            data.put("network_name", ad.getNetworkName());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return data.toString();
    }

    private void retryLoadAd() {
        // The delay doubles with each consecutive failure and is capped at 2^6 seconds: attempts
        // 1, 2 and 3 wait 2 s, 4 s and 8 s, and the sixth and later wait 64 s. new Handler() binds
        // to the looper of the thread that calls this method.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, ++retryAttempt)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void loadAd() {
        interstitialAd.loadAd();
    }

    @Override
    public void showAd() {
        // The revenue is logged before showing because cachedAd is only cleared later, in
        // onAdHidden or onAdDisplayFailed.
        if (interstitialAd.isReady()) {
            logRevenue();
            interstitialAd.showAd();
        } else {
            Log.d(TAG, "Interstitial ad is not ready.");
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, "Interstitial ad loaded: " + adUnitId);
        cachedAd = ad;
        nativeOnInterstitialAdLoaded(convertAdToJson(ad));
        // Reset only after a load succeeds, so the next failure starts again at a 2 s delay.
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(TAG, "Interstitial ad displayed: " + adUnitId);
        nativeOnInterstitialAdDisplayed();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d(TAG, "Interstitial ad hidden: " + adUnitId);
        // Cleared before notifying native code, so a readiness check made during that callback
        // already reports false; the reload then refills the slot.
        cachedAd = null;
        nativeOnInterstitialAdHidden("");
        loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d(TAG, "Interstitial ad clicked: " + adUnitId);
        nativeOnInterstitialAdClicked();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // The adUnitId used here is the callback parameter, which shadows the field.
        Log.d(TAG, "Interstitial ad load failed: " + adUnitId + ", Error: " + error.toString());
        nativeOnInterstitialAdLoadFailed(error.toString());
        retryLoadAd();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d(TAG, "Interstitial ad display failed: " + adUnitId + ", Error: " + error.toString());
        nativeOnInterstitialAdDisplayFailed();
        // The failed ad is used up. Reloads at once without backoff; retryAttempt is unchanged.
        cachedAd = null;
        loadAd();
    }


    private native void nativeOnInterstitialAdLoaded(String jsonInfo);

    private native void nativeOnInterstitialAdDisplayed();

    private native void nativeOnInterstitialAdHidden(String data);

    private native void nativeOnInterstitialAdClicked();

    private native void nativeOnInterstitialAdLoadFailed(String errorCode);

    private native void nativeOnInterstitialAdDisplayFailed();

}
