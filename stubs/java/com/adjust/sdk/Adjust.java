/*
 * Stand-in for the Adjust SDK's Adjust entry point: tracked events and ad revenue are logged
 * through android.util.Log (tag "Adjust") with their token or source, revenue, currency, details
 * and the session partner parameters set so far, which Adjust attaches to every package.
 */
package com.adjust.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final Map<String, String> sessionPartnerParameters = new LinkedHashMap<>();
    private static String adid;

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent token=" + event.token + revenue(event.revenue, event.currency)
                + partnerParameters());
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue source=" + adRevenue.source
                + revenue(adRevenue.revenue, adRevenue.currency)
                + " network=" + adRevenue.network + " unit=" + adRevenue.unit
                + " placement=" + adRevenue.placement + partnerParameters());
    }

    public static synchronized void addSessionPartnerParameter(String key, String value) {
        sessionPartnerParameters.put(key, value);
        Log.i(TAG, "addSessionPartnerParameter " + key + "=" + value);
    }

    /** The device's Adjust id: made once per process (the real one comes from Adjust's server). */
    public static synchronized String getAdid() {
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        return adid;
    }

    /** The Fire OS advertising id from the system settings; null on other devices. */
    public static String getAmazonAdId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
    }

    private static String revenue(Double revenue, String currency) {
        return revenue == null ? "" : " revenue=" + revenue + " currency=" + currency;
    }

    private static synchronized String partnerParameters() {
        return sessionPartnerParameters.isEmpty() ? ""
                : " sessionPartnerParameters=" + sessionPartnerParameters;
    }
}
