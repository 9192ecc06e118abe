/*
 * Coordinates all MAX ad units and revenue reporting through one shared MaxHelper. Call
 * getInstance().registerActivity(...) first to store the activity and preference store, then init
 * to configure and start the SDK. Once initialization finishes, init creates one manager per
 * comma-separated rewarded or interstitial key, and each starts loading. The static readiness and
 * show methods read those lists, and each revenue event from the AppLovin communicator goes to
 * native code, Adjust and Firebase and is added to a saved running total.
 */
package com.pridelor.commonlib.max;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.communicator.AppLovinCommunicatorSubscriber;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridelor.bravoslots.AppActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MaxHelper implements AppLovinCommunicatorSubscriber {
    private static final String TAG = "MaxAdManager";
    private static MaxHelper instance;
    private static Cocos2dxActivity activity;
    /**
     * Preference store that holds the running revenue total under TaichiTroasCache; only
     * registerActivity sets it, so that call must come before any revenue message.
     */
    private SharedPreferences _taichiPref;
    private SharedPreferences.Editor _taichiSharedPreferencesEditor;
    // 保存多个 InterstitialAdManager 和 RewardedAdManager 实例
    private List<InterstitialAdManager> interstitialAdManagers = new ArrayList<>();
    private List<RewardedAdManager> rewardedAdManagers = new ArrayList<>();

    public static void showDebug() {
    }

    public static MaxHelper getInstance() {
        if (instance == null) {
            instance = new MaxHelper();
        }
        return instance;
    }

    /**
     * Each manager starts loading as soon as it is added; the list keeps the order in which the
     * keys appeared until the first sort.
     */
    private void addInterstitialAdManager(String adUnitId) {
        InterstitialAdManager interstitialAdManager = new InterstitialAdManager(adUnitId, activity);
        interstitialAdManagers.add(interstitialAdManager);
        interstitialAdManager.loadAd();
    }

    private void addRewardedAdManager(String adUnitId) {
        RewardedAdManager rewardedAdManager = new RewardedAdManager(adUnitId, activity);
        rewardedAdManagers.add(rewardedAdManager);
        rewardedAdManager.loadAd();
    }

    /**
     * Reads the static activity, so registerActivity must have run first; the subscribe call below
     * uses instance, which that earlier getInstance() call created.
     */
    public static void init(String key, String maxIntKeys, String maxRvKeys) {
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(activity).getSettings();
        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
        settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://app.example/privacy-policy"));
        settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse("https://app.example/terms"));
        settings.setVerboseLogging(false);
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.getInstance(activity).setUserIdentifier(key);
        // Managers are created only inside this callback, so both lists stay empty until SDK
        // initialization completes and the readiness methods return false. Rewarded keys are
        // processed before interstitial keys.
        AppLovinSdk.getInstance(activity).initializeSdk(configuration -> {
            Log.d(TAG, "maxRvKeys: " + maxRvKeys);
            Log.d(TAG, "maxIntKeys: " + maxIntKeys);
            if (maxRvKeys != null && !maxRvKeys.isEmpty()) {
                // 按逗号分割 maxRvKeys 数据
                String[] rvKeys = maxRvKeys.split(",");
                for (String adUnitId : rvKeys) {
                    // 去除多余空格
                    adUnitId = adUnitId.trim();
                    // 加载激励广告
                    getInstance().addRewardedAdManager(adUnitId);
                }
            }

            if (maxIntKeys != null && !maxIntKeys.isEmpty()) {
                String[] interKeys = maxIntKeys.split(",");
                for (String adUnitId : interKeys) {
                    // 去除多余空格
                    adUnitId = adUnitId.trim();
                    getInstance().addInterstitialAdManager(adUnitId);
                }
            }
        });
        AppLovinCommunicator.getInstance(Cocos2dxActivity.getContext()).subscribe(instance, "max_revenue_events");
    }

    /**
     * Checks cachedAd instead of asking the SDK, so a unit counts as ready from onAdLoaded until
     * its ad is hidden or fails to display; with no instance or no managers the result is false.
     */
    public static boolean isInterstitialReady() {
        boolean isReady = false;
        if (instance != null) {
            for (InterstitialAdManager manager : instance.interstitialAdManagers) {
                if (manager.cachedAd != null) {
                    isReady = true;
                    break;
                }
            }
        }
        return isReady;
    }

    public static boolean isRewardedVideoReady() {
        boolean isReady = false;
        if (instance != null) {
            for (RewardedAdManager manager : instance.rewardedAdManagers) {
                if (manager.cachedAd != null) {
                    isReady = true;
                    break;
                }
            }
        }
        return isReady;
    }

    /**
     * Reloads only rewarded units whose slot is empty; interstitial units are not touched here.
     */
    public static void loadAd() {
        if (instance != null) {
            for (AdManager manager : instance.rewardedAdManagers) {
                if (manager.cachedAd == null) {
                    manager.loadAd();
                }
            }
        }
    }

    /**
     * The sort puts the unit holding the highest-revenue ad first, and units with nothing cached
     * count as 0. Example: A holds 0.02, B holds 0.05 and C holds nothing, so the sort gives B, A,
     * C; B is shown and moved to the end, leaving A, C, B. Only that first unit's showAd is
     * called.
     */
    public static void showInterstitial() {
        sortInterstitialAdManager();
        if (instance != null && instance.interstitialAdManagers != null && !instance.interstitialAdManagers.isEmpty()) {
            // 获取并移除第一个元素
            InterstitialAdManager manager = instance.interstitialAdManagers.remove(0);
            // 调用展示广告的方法
            manager.showAd();
            // 将该元素重新添加到列表末尾
            instance.interstitialAdManagers.add(manager);
        }

    }

    /**
     * Uses the same selection as showInterstitial: the highest cached revenue goes first, then the
     * chosen unit moves to the end.
     */
    public static void showRewardedVideo() {
        sortRewardAdManager();
        if (instance != null && instance.rewardedAdManagers != null && !instance.rewardedAdManagers.isEmpty()) {
            // 获取并移除第一个元素
            RewardedAdManager manager = instance.rewardedAdManagers.remove(0);
            // 调用展示广告的方法
            manager.showAd();
            // 将该元素重新添加到列表末尾
            instance.rewardedAdManagers.add(manager);
        }
    }

    // 对 InterstitialAdManager 进行排序
    protected static void sortInterstitialAdManager() {
        // Collections.sort is stable, so units with equal revenue, such as several with nothing
        // cached, keep their current order, and the move to the end after each show makes them
        // take turns.
        Collections.sort(instance.interstitialAdManagers, new Comparator<InterstitialAdManager>() {
            @Override
            public int compare(InterstitialAdManager o1, InterstitialAdManager o2) {
                // 降序排序，所以比较返回值要颠倒
                return Double.compare(o2.getTopAdRevenue(), o1.getTopAdRevenue());
            }
        });
    }

    // 对 RewardedAdManager 进行排序
    protected static void sortRewardAdManager() {
        Collections.sort(instance.rewardedAdManagers, new Comparator<RewardedAdManager>() {
            @Override
            public int compare(RewardedAdManager o1, RewardedAdManager o2) {
                // 降序排序，所以比较返回值要颠倒
                return Double.compare(o2.getTopAdRevenue(), o1.getTopAdRevenue());
            }
        });
    }

    @Override
    public String getCommunicatorId() {
        // Fixed ID under which this subscriber is registered with the communicator.
        return "DemoStudio";
    }

    @Override
    public void onMessageReceived(AppLovinCommunicatorMessage message) {
        // Handles only the max_revenue_events topic subscribed in init. Each message goes to
        // native code, Adjust and Firebase, then is added to the running total.
        if ("max_revenue_events".equals(message.getTopic())) {
            Bundle params = message.getMessageData();
            double revenue = params.getDouble("revenue");

            Log.d(TAG, "onMessageReceived: " + params);
            Log.d(TAG, "onMessageReceived revenue: " + revenue);
            JSONObject jsonObject = new JSONObject();
            for (String key : params.keySet()) {
                try {
                    // JSONObject.wrap turns each Bundle value into a JSON-compatible form; a key
                    // whose put throws is skipped and the others are still sent.
                    jsonObject.put(key, JSONObject.wrap(params.get(key)));
                } catch (JSONException e) {
                }
            }
            String jsonString = jsonObject.toString();
            nativeOnRevenueRefresh(jsonString);
            String revenueCurrency = "USD";
            String adNetwork = params.getString("network_name", "unknown");
            String adUnitId = params.getString("max_ad_unit_id", "unknown");
            String adPlacement = params.getString("network_placement", "unknown");

            AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
            adRevenue.setRevenue(revenue, revenueCurrency);
            adRevenue.setAdRevenueNetwork(adNetwork);
            adRevenue.setAdRevenueUnit(adUnitId);
            adRevenue.setAdRevenuePlacement(adPlacement);
            Adjust.trackAdRevenue(adRevenue);

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext());
            Bundle bundle = new Bundle();
            bundle.putString("ad_platform", "max");
            bundle.putString("ad_source", adNetwork);
            bundle.putString("ad_unit_name", adUnitId);
            // The Firebase ad_format parameter is filled from the network_placement value read
            // above.
            bundle.putString("ad_format", adPlacement);
            bundle.putString("currency", revenueCurrency);
            bundle.putDouble("value", revenue);
            mFirebaseAnalytics.logEvent("ad_impression", bundle);
            mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", bundle);

            // The running total lasts across events and app restarts. Example: a stored 0.10 plus
            // revenue 0.07 gives 0.17, which reaches 0.15, so Total_Ads_Revenue_015 is logged with
            // 0.17 and the store resets to 0; with revenue 0.03 instead, 0.13 is saved and nothing
            // is logged.
            float troasCache = _taichiPref.getFloat("TaichiTroasCache", 0);
            troasCache += (float) revenue;
            if (troasCache >= 0.15F) {
                Bundle troasBundle = new Bundle();
                troasBundle.putDouble("value", troasCache);
                troasBundle.putString("currency", revenueCurrency);
                // 上传埋点，并将缓存置0
                mFirebaseAnalytics.logEvent("Total_Ads_Revenue_015", troasBundle);
                _taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", 0);
            } else {
                // 存入缓存
                _taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", troasCache);
            }
            // commit writes synchronously, so the new total is stored before this method returns.
            _taichiSharedPreferencesEditor.commit();
        }
    }

    /**
     * Stores the activity statically, where it is shared by every manager init creates later, and
     * opens the private preference file used for the revenue total.
     */
    public void registerActivity(AppActivity act) {
        activity = act;
        _taichiPref = act.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        _taichiSharedPreferencesEditor = _taichiPref.edit();
    }

    private static native void nativeOnRevenueRefresh(String jsonInfo);
}
