/*
 * Stand-in for the AppLovin MAX SDK's full-screen ad engine behind MaxInterstitialAd and
 * MaxRewardedAd. A load is filled from the ad-unit table applovin/ad_units.properties (network,
 * its placement id, revenue of one impression) and answered with onAdLoaded later on the main
 * looper. showAd calls onAdDisplayed later and publishes the impression's revenue on the
 * communicator topic "max_revenue_events"; the user then closes the ad (a following main-looper
 * message) and onAdHidden comes. isReady is true from a load until the hide.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

abstract class FullscreenAd {
    /** For tests only: while set, every ad request comes back unfilled. */
    static boolean noFill;
    private static Properties adUnits;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAd loadedAd;
    private boolean showing;

    FullscreenAd(String adUnitId, MaxAdFormat format, Activity activity) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activity = activity;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean filled = !noFill;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!filled) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
                    return;
                }
                String[] unit = adUnit(adUnitId).split("\\s*,\\s*");
                loadedAd = new MaxAd(adUnitId, format, unit[0], unit[1], Double.parseDouble(unit[2]));
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        final MaxAd ad = loadedAd;
        if (ad == null || showing) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdDisplayFailed(ad, new MaxError(-23, ad == null
                            ? "Ad not ready" : "Another ad is already showing"));
                }
            });
            return;
        }
        showing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                publishRevenue(ad);
                onShown(listener, ad);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onClosing(listener, ad);
                        loadedAd = null;
                        showing = false;
                        listener.onAdHidden(ad);
                    }
                });
            }
        });
    }

    /** Format-specific callbacks right after onAdDisplayed. */
    void onShown(MaxAdListener listener, MaxAd ad) {
    }

    /** Format-specific callbacks when the user closes the ad, before onAdHidden. */
    void onClosing(MaxAdListener listener, MaxAd ad) {
    }

    private void publishRevenue(MaxAd ad) {
        Bundle data = new Bundle();
        data.putString("max_ad_unit_id", ad.getAdUnitId());
        data.putString("ad_format", ad.getFormat().getLabel());
        data.putString("network_name", ad.getNetworkName());
        data.putString("network_placement", ad.getNetworkPlacement());
        data.putDouble("revenue", ad.getRevenue());
        data.putString("revenue_precision", ad.getRevenuePrecision());
        AppLovinCommunicator.getInstance(activity)
                .publish(new AppLovinCommunicatorMessage(data, "max_revenue_events"));
    }

    private static synchronized String adUnit(String adUnitId) {
        if (adUnits == null) {
            adUnits = new Properties();
            try (InputStream in = FullscreenAd.class.getClassLoader()
                    .getResourceAsStream("applovin/ad_units.properties")) {
                adUnits.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("applovin/ad_units.properties unreadable", e);
            }
        }
        return adUnits.getProperty(adUnitId, adUnits.getProperty("default"));
    }
}
