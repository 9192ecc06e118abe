/*
 * Wraps OpenUDID_manager. Constructing an instance starts a sync with the given Context, and the
 * static getter later reads the id, returning an empty string instead of null.
 */
package com.pridelor.commonlib.udid;

import android.content.Context;
import android.widget.Toast;

import com.pridelor.bravoslots.GameApplication;
import com.pridelor.commonlib.udid.openudid.OpenUDID_manager;

public class PluginUDID {

    static String TAG = "PluginUDID";

    public PluginUDID(Context context) {
        OpenUDID_manager.sync(context);
    }

    public static String getUDID() {
        // When the manager is not yet initialised, this only logs and shows a toast on the
        // application context. It still goes on to read the id, which may then be null.
        if (!OpenUDID_manager.isInitialized()) {
            android.util.Log.d(TAG, "getUDID: udid need init frist!");
            Toast.makeText(GameApplication.getContext(), "没有初始化UDID", Toast.LENGTH_SHORT).show();
        }
        String udid = OpenUDID_manager.getOpenUDID();
        // A null id is returned as an empty string, so callers never receive null from this
        // method.
        if (udid != null) {
            android.util.Log.d(TAG, "User UDID is " + udid);
        } else {
            udid = "";
        }
        return udid;
    }
}
