/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics: one instance per process; each logged event
 * and user property is written through android.util.Log (tag "FirebaseAnalytics"), the event's
 * parameters in name order with their types, e.g.
 * "logEvent ad_impression {ad_platform(String)=max, value(Double)=0.012}".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("logEvent ").append(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : new TreeSet<>(params.keySet())) {
                Object value = params.get(key);
                text.append(separator).append(key).append('(')
                        .append(value == null ? "null" : value.getClass().getSimpleName())
                        .append(")=").append(value);
                separator = ", ";
            }
        }
        Log.i(TAG, text.append('}').toString());
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }
}
