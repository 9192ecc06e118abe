/*
 * Wraps one MAX rewarded ad unit in the same way as the interstitial manager. The SDK ad object
 * reports every callback to this listener, which forwards each to a native method, keeps cachedAd
 * set from load until hide or display failure, and reloads after either. The reward, video start
 * and video completion callbacks are also passed to native code. Load failures retry with a
 * doubling delay capped at 64 seconds.
 */
package com.pridelor.commonlib.max;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedAdManager extends AdManager implements MaxRewardedAdListener {
    private MaxRewardedAd rewardedAd;

    public RewardedAdManager(String adUnitId, Cocos2dxActivity activity) {
        super(adUnitId, activity);
        // The ad object comes from the SDK's getInstance factory for this unit ID rather than a
        // constructor, and this manager becomes its listener.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(this);
    }

    /**
     * Builds the JSON string handed to native code on load; a JSONException is rethrown unchecked
     * out of onAdLoaded.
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
        // Example: after the first failure retryAttempt is 1 and the wait is 2 s; the fifth
        // failure gives 32 s; from the sixth on the exponent stays at 6, so the wait is 64 s. The
        // Handler posts to the looper of the calling thread.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, ++retryAttempt)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void loadAd() {
        rewardedAd.loadAd();
    }

    @Override
    public void showAd() {
        // The cached revenue is logged first; cachedAd stays set until onAdHidden or
        // onAdDisplayFailed.
        if (rewardedAd.isReady()) {
            logRevenue();
            rewardedAd.showAd();
        } else {
            Log.d(TAG, "Rewarded ad is not ready.");
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, "Rewarded ad loaded: " + adUnitId);
        cachedAd = ad;
        nativeOnRewardedAdLoaded(convertAdToJson(ad));
        // Cleared after a success so the backoff for the next failure starts from 2 s again.
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(TAG, "Rewarded ad displayed: " + adUnitId);
        nativeOnRewardedAdDisplayed();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d(TAG, "Rewarded ad hidden: " + adUnitId);
        // The slot is emptied before the native call, so any readiness check made from it reports
        // false until the reload below succeeds.
        cachedAd = null;
        nativeOnRewardedAdHidden("");
        loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d(TAG, "Rewarded ad clicked: " + adUnitId);
        nativeOnRewardedAdClicked();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(TAG, "Rewarded ad load failed: " + adUnitId + ", Error: " + error.toString());
        // Unlike the display-failure path, no error text is passed to native code here.
        nativeOnRewardedAdLoadFailed();
        retryLoadAd();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d(TAG, "Rewarded ad display failed: " + adUnitId + ", Error: " + error.toString());
        nativeOnRewardedAdDisplayFailed(error.toString());
        // The failed ad is used up; immediate reload with no backoff; retryAttempt is not touched.
        cachedAd = null;
        loadAd();
    }


    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        Log.d(TAG, "User rewarded: " + adUnitId + ", Placement: " + maxAd.getPlacement());
        // The placement of the shown ad is the only data passed with the reward; the MaxReward
        // argument is not forwarded.
        nativeOnUserRewarded(maxAd.getPlacement());
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        Log.d(TAG, "Rewarded video started: " + adUnitId);
        nativeOnRewardedVideoStarted();
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        Log.d(TAG, "Rewarded video completed: " + adUnitId);
        nativeOnRewardedVideoCompleted();
    }

    private native void nativeOnRewardedAdLoaded(String jsonInfo);

    private native void nativeOnRewardedAdDisplayed();

    private native void nativeOnRewardedAdHidden(String jsonInfo);

    private native void nativeOnRewardedAdClicked();

    private native void nativeOnRewardedAdDisplayFailed(String code);

    private native void nativeOnRewardedAdLoadFailed();


    private native void nativeOnUserRewarded(String extra);

    private native void nativeOnRewardedVideoStarted();

    private native void nativeOnRewardedVideoCompleted();
}
