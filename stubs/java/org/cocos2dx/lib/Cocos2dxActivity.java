/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt here).
 * It loads the game's native library (the C stand-in in stubs/native), keeps the context the
 * plugins read, and runs runOnGLThread's work on a "GLThread" handler thread in place of the
 * engine's render thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;
    private static Handler glHandler;

    static {
        System.loadLibrary("cocos2dcpp");
    }

    public static Context getContext() {
        return sContext;
    }

    /** The render thread's looper, so a host can wait for queued GL work. */
    public static Looper getGLLooper() {
        return glHandler == null ? null : glHandler.getLooper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        if (glHandler == null) {
            HandlerThread glThread = new HandlerThread("GLThread");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
