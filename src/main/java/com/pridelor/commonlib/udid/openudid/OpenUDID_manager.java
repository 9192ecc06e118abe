package com.pridelor.commonlib.udid.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * The device id: a random 64-bit hex string made on the first sync and kept in the app's
 * preferences, so every later sync (also after a restart) reads the same id back.
 */
public class OpenUDID_manager {
    static final String PREFS_NAME = "openudid_prefs";
    static final String PREF_KEY = "openudid";

    private static String openUDID;

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString(PREF_KEY, id).apply();
        }
        openUDID = id;
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
