package com.pridelor.commonlib.max;

import android.util.Log;

import com.applovin.mediation.MaxAd;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base for one ad unit. cachedAd is non-null only between a successful load and the ad being
 * hidden or failing to display; readiness checks and revenue ordering both rely on this.
 */
public abstract class AdManager {
    protected static final String TAG = "AdManager";
    protected String adUnitId;
    protected int retryAttempt = 0;
    protected MaxAd cachedAd = null;
    protected Cocos2dxActivity activity;

    public AdManager(String adUnitId, Cocos2dxActivity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public abstract void loadAd();

    public abstract void showAd();

    // 获取广告的 adUnitId
    public String getAdUnitId() {
        return this.adUnitId;
    }

    /**
     * Returns 0 when nothing is cached, so empty managers sort after any with a loaded ad.
     */
    public double getTopAdRevenue() {
        if (cachedAd != null) {
            return cachedAd.getRevenue();
        }
        return 0;
    }

    public void logRevenue() {
        Log.d(TAG, "Played Ad: key = " + adUnitId + " revenue = " + getTopAdRevenue());
    }
}
