/*
 * Wraps Firebase Analytics and Remote Config for the game. init stores the activity, creates the
 * shared analytics and remote-config instances, and starts an asynchronous fetch-and-activate.
 * Every later method reads those static fields, so init must come first. The event methods build a
 * Bundle from their arguments and log it; all except firebaseAdRevenueEvent post that work to the
 * UI thread. Remote-config values are read either by copying six fixed keys into public static
 * ints (firebaseQuery) or by returning one key on demand (firebaseGetLong).
 */
package com.pridelor.commonlib.analytics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PluginFirebase {

    static String TAG = "PluginFirebase";
    @SuppressLint("StaticFieldLeak")
    private static Cocos2dxActivity activity;

    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * These are remote-config values copied by firebaseQuery. Each stays 0 until that method's
     * Runnable has run, and then holds whatever config was active at that moment.
     */
    public static int FB_Not_Churn = 0;
    public static int FB_Churn = 0;
    public static int FB_Spend = 0;
    public static int FB_Not_Spend = 0;
    public static int FB_Spend2020 = 0;
    public static int FB_Spend2020b = 0;

    public static void init(Cocos2dxActivity activity)
    {
        PluginFirebase.activity = activity;
        try
        {
            // The setup below runs only when getApps returns a non-empty list; otherwise both
            // static instances stay unset.
            if(!FirebaseApp.getApps(activity.getApplicationContext()).isEmpty())
            {
                FirebaseApp.initializeApp(activity);

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                // With a 3600-second minimum interval, a fetch within an hour of the last
                // successful one is served from cached values instead of the network.
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600)
                        .build();
                mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

                // fetchAndActivate is asynchronous, so reads made before it completes see the
                // previously activated or default values. Passing the activity scopes the listener
                // to its lifecycle, and the listener only logs the outcome.
                mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Fetch and activate succeeded");
                        } else {
                            Log.d(TAG, "Fetch failed");
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void firebaseLogEvent(final String eventName, final String keys, final String values) {
        Log.d(TAG, "firebaseLogEvent: " + eventName + " " + keys + " " + values);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    String[] keyArray = keys.split(",");
                    String[] valueArray = values.split(",");
                    // Mismatched counts drop the event silently. Because split drops trailing
                    // empty fields, keys "a,b" with values "1," give lengths 2 and 1, and nothing
                    // is logged.
                    if(keyArray.length != valueArray.length)
                    {
                        return;
                    }

                    Bundle params = new Bundle();
                    for (int i = 0; i < keyArray.length; i ++)
                    {
                        String key = keyArray[i];
                        String val = valueArray[i];
                        // Only keys named exactly "value" or "price" are stored as doubles. For
                        // keys "item,value" and values "sword,4.5" the Bundle holds item="sword"
                        // and value=4.5. A non-numeric value throws NumberFormatException, which
                        // is caught below, and the whole event is skipped.
                        if (key.equals("value") || key.equals("price"))
                        {
                            params.putDouble( key, Double.parseDouble(val));
                        }else{
                            params.putString(key, val);
                        }
                    }

                    mFirebaseAnalytics.logEvent( eventName, params);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the other event methods, this runs on the caller's thread and has no catch. The
     * platform is fixed to "max" and value is always labelled as US dollars.
     */
    public static void firebaseAdRevenueEvent(final double value, final String adSource, final String adFormat, final String adUnitName) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "max");
        bundle.putString("ad_source", adSource);
        bundle.putString("ad_format", adFormat);
        bundle.putString("ad_unit_name", adUnitName);
        bundle.putString("currency", "USD");
        bundle.putDouble("value", value);

        // Log ad_impression event
        mFirebaseAnalytics.logEvent("ad_impression", bundle);
    }

    /**
     * The six keys read below are fixed in code; the argument appears only in the log line.
     */
    public static void firebaseQuery(String key) {
        Log.d(TAG, "firebaseQuery: " + key);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getLong returns 0 for a key absent from both fetched and default config. The
                    // (int) cast keeps only the low 32 bits of the long.
                    FB_Not_Churn = (int)mFirebaseRemoteConfig.getLong("not_churn");
                    FB_Churn = (int)mFirebaseRemoteConfig.getLong("churn");
                    FB_Spend = (int)mFirebaseRemoteConfig.getLong("spend");
                    FB_Not_Spend = (int)mFirebaseRemoteConfig.getLong("not_spend");
					FB_Spend2020 = (int)mFirebaseRemoteConfig.getLong("spend2020");
					FB_Spend2020b = (int)mFirebaseRemoteConfig.getLong("spend2020b");
                    Log.d(TAG, "firebaseQuery: " 
						+ "[FB_Not_Churn: " + FB_Not_Churn 
						+ "FB_Churn: " + FB_Churn 
						+ "FB_Spend: " + FB_Spend 
						+ "FB_Not_Spend: " + FB_Not_Spend 
						+ "FB_Spend2020: " + FB_Spend2020
						+ "FB_Spend2020b: " + FB_Spend2020b
						+ "]");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public static int firebaseGetLong(String key) {
        // Stays 0 when the read throws, for example when init never created the remote-config
        // instance. An absent key also yields 0, so callers cannot tell the two cases apart.
        int ret = 0;

        try {
            ret = (int)mFirebaseRemoteConfig.getLong(key);
        } catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }

        return ret;
    }

    public static void firebaseSetUserProperties(final String name, final String value) {
        Log.d("FireBase", "firebaseSetUserProperties: " + name + " " + value);
        // The log line above runs before the property is set on the UI thread, so it does not
        // confirm the property was stored.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFirebaseAnalytics.setUserProperty(name, value);
            }
        });
    }

    public static void firebaseLogEarnVirtualCurrency(final String currencyName, final String amount) {
        Log.d(TAG, "firebaseLogEarnVirtualCurrency: " + currencyName + " " + amount);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Bundle params = new Bundle();
                    params.putString("virtual_currency_name", currencyName);
                    // The amount is stored as a string under "value", not parsed to a double as
                    // firebaseLogEvent does for that key.
                    params.putString("value", amount);
                    mFirebaseAnalytics.logEvent("earn_virtual_currency", params);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void firebaseLogSpendVirtualCurrency(final String itemName, final String currencyName, final String amount) {
        Log.d(TAG, "firebaseLogSpendVirtualCurrency: " + itemName + " " + currencyName + " " + amount);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Bundle param = new Bundle();
                    param.putString("item_name", itemName);
                    param.putString("virtual_currency_name", currencyName);
                    param.putString("value", amount);
                    mFirebaseAnalytics.logEvent("spend_virtual_currency", param);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void firebaseLogLevelUp(final String character, final String level) {
        Log.d(TAG, "firebaseLogLevelUp: " + character + " " + level);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Bundle param = new Bundle();
                    param.putString("character", character);
                    param.putString("level", level);
                    mFirebaseAnalytics.logEvent("level_up", param);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
}
