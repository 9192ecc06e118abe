/*
 * Sets up and wraps the Mars xlog logger. init loads the native libraries and then opens a file
 * appender, after which the static log methods forward to xlog's Log. Log files go in a
 * Classic/log folder inside the app cache directory, looked up on external storage first and on
 * internal storage second; a second Classic/log path under the external storage root is also
 * passed to the appender. close and flush act on that appender, and getLogFilesPath lists the
 * entries of the cache log folder.
 */
package com.pridelor.commonlib.xlog;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pridelor.bravoslots.GameApplication;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginXLog {
    /**
     * 输出info
     *
     * @param log
     */
    public static void logi(String classic,String log)
    {
        // The classic argument becomes the log tag; the four methods below forward to Log in the
        // same way.
        Log.i(classic, log);
    }

    /**
     * 输出debug
     *
     * @param log
     */
    public static void logd(String classic,String log)
    {
        Log.d(classic, log);
    }

    /**
     * 输出error
     *
     * @param log
     */
    public static void loge(String classic,String log)
    {
        Log.e(classic, log);
    }

    /**
     * 输出warn
     *
     * @param log
     */
    public static void logw(String classic,String log)
    {
        Log.w(classic, log);
    }

    /**
     * 输出verbose
     *
     * @param log
     */
    public static void logv(String classic,String log)
    {
        Log.v(classic, log);
    }

    /**
     * loadLib must run before initXlog, because initXlog calls Xlog, which depends on those native
     * libraries being loaded.
     */
    public static void init() {
        loadLib();
        initXlog();
    }

    /* 关闭log */
    public static void close() {
         // Closes the file appender opened in initXlog.
         Log.appenderClose();
    }

    /* flush log */
    public static void flush() {
         // The true argument requests a synchronous flush from xlog.
         Log.appenderFlush(true);
    }

    public static void loadLib() {
        // c++_shared is loaded before marsxlog because marsxlog depends on that shared C++
        // runtime.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
    }

    private static String getLocalCache() {
        // An empty subfolder name selects the plain cache directory, external if mounted and
        // internal otherwise. If both lookups yield null, getAbsolutePath throws a
        // NullPointerException.
        return getCacheDirectory(GameApplication.getContext(), "").getAbsolutePath() + "/Classic/log";
    }

    private static String getExternalStorage() {
        // Only builds the path under the external storage root; no directory is created here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Classic/log";
    }

    private static void initXlog() {
        // Any exception during setup is caught and logged through android.util.Log, since xlog may
        // not yet be able to record it.
        try {
            final String logPath = getLocalCache();
            final String cachePath = getExternalStorage();

            String nameprefix = "Classic";
            // Passed to appenderOpen as the public key that xlog uses to encrypt log output.
            String pubkey = "654445e3971da0e797098b9d3f1841a112ff5dc6d84ee7e3e078249c8ae605eca5ee81c7127db8b84db745a51ab2863188b4fcca019952e5eed8be48f9ee91a4";
            // After the appender opens, console output is turned off, and setLogImp routes the
            // static Log calls used by logi, logd and the others to this Xlog.
            Xlog.appenderOpen(2, 0, logPath, cachePath, nameprefix, 5, pubkey);
            Xlog.setConsoleLogOpen(false);
            Log.setLogImp(new Xlog());

            // These messages are among the first to go through the newly installed Xlog, so they
            // reach the appender rather than the console.
            PluginXLog.logd("Classic", "log cache path: " + logPath);
            PluginXLog.logd("Classic", "log externalStorage path: " + cachePath);
        } catch (Exception e) {
            android.util.Log.e("Classic", "initXlog: ", e);
        }
    }

    /**
     * Returns the absolute paths from the cache log folder as an Object array, or null when the
     * folder cannot be listed.
     */
    public static Object[] getLogFilesPath()
    {
        List<String> logFiles = getLogFilesPath(getLocalCache());
        return logFiles == null ? null : logFiles.toArray();
    }

    /**
     * 获取log文件
     *
     * @param logPath
     * @return
     */
    private static List<String> getLogFilesPath(String logPath)
    {
        File logDir = new File(logPath);

        // listFiles returns null when the path is not a readable directory, and that case is
        // logged and returned as null. An existing empty folder gives an empty list instead, and
        // subdirectories are listed alongside files.
        File[] files = logDir.listFiles();
        if(files == null)
        {
            PluginXLog.loge("Classic", "空目录");
            return null;
        }
        List<String> logFiles = new ArrayList<String>();

        for (File file : files)
        {
            logFiles.add(file.getAbsolutePath());
        }
        android.util.Log.i("Classic", "getLogFilesPath : " + logFiles.toString());
        return logFiles;

    }

    /**
     * Prefers the external cache directory and falls back to the internal one. A failed mkdirs is
     * only logged, so the returned File may not exist, and it is null only if both lookups fail.
     */
    private static File getCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        appCacheDir = getExternalCacheDirectory(context, cacheDir);
        if (appCacheDir == null) {
            appCacheDir = getInternalCacheDirectory(context, cacheDir);
        }
        if (appCacheDir == null) {
            android.util.Log.e("Classic", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                android.util.Log.e("Classic", "getCacheDirectory fail ,the reason is make directory fail !");
            }
        }
        return appCacheDir;
    }

    private static File getInternalCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        // An empty name selects getCacheDir; otherwise a subfolder under getFilesDir, not under
        // the cache directory, is used.
        if (TextUtils.isEmpty(cacheDir)) {
            appCacheDir = context.getCacheDir();// 获取系统管理的内部存储空间缓存文件目录
        } else {
            appCacheDir = new File(context.getFilesDir(), cacheDir);// 获取内部存储空间的自定义缓存文件目录
        }
        // A failed mkdirs is logged, but the File is still returned.
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {// 若该目录不存在，创建该目录
            android.util.Log.e("Classic", "getInternalDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }

    public static File getExternalCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        // External storage is used only when it is mounted. Otherwise this logs and returns null,
        // which sends getCacheDirectory to the internal fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 若存在扩展（外部）存储空间
            if (TextUtils.isEmpty(cacheDir)) {
                appCacheDir = context.getExternalCacheDir();// 获取系统管理的扩展（外部）存储空间缓存文件目录
            } else {
                appCacheDir = context.getExternalFilesDir(cacheDir);// 获取扩展（外部）存储空间的一级子目录
            }
            if (appCacheDir == null){// 有的手机，用上面的方法获取不到目录
                // For a package p and an empty cacheDir, this gives the path
                // root/Android/data/p/cache/ under the external storage root.
                appCacheDir = new File(Environment.getExternalStorageDirectory(), "Android" + "/data/" +
                        context.getPackageName() + "/cache/" + cacheDir);
            }
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {// 若该目录不存在，创建该目录
                android.util.Log.e("Classic", "getExternalDirectory fail ,the reason is make directory fail !");
            }
        } else {
            android.util.Log.e("Classic", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        return appCacheDir;
    }
}
