/*
 * Forwards key and data string updates from Java to native code, posting each call onto the
 * Cocos2d-x GL thread through an activity that onInit must store first.
 */
package com.pridelor.commonlib.utils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PluginUtils {

    private static Cocos2dxActivity _activity ;

    private static native void nativeOnStringUpdate(String key, String data);

    public static void OnStringUpdate(final String key, final String data)
    {
        // The native callback runs on the GL thread rather than the caller's thread. If onInit
        // never received a non-null activity, _activity is null here and the call throws a
        // NullPointerException.
        _activity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                nativeOnStringUpdate(key, data);
            }
        });
    }

    public static void onInit(Cocos2dxActivity activity)
    {
        // A null activity is ignored, so any previously stored activity stays in use.
        if (activity != null) {
            _activity = activity;
        }
    }
}
