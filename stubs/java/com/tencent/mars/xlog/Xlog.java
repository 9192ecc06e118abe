/*
 * Stand-in for Tencent mars xlog's Xlog (the native mars library can't be had here). appenderOpen
 * opens a plain text file <prefix>_<yyyyMMdd>.xlog in the log folder it is given (the folder is
 * made if missing); every message is appended as one line "<time> <level>/<tag>: <msg>", kept in a
 * buffer until flushed or closed. The level, mode, cache folder, cache days and public key are
 * taken as called and not used: every message is written, in plain text, to the log folder.
 */
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    private static final String LEVELS = "VDIWE";
    private static BufferedWriter writer;
    private static boolean consoleLogOpen;

    public static synchronized void appenderOpen(int level, int mode, String logDir, String cacheDir,
            String namePrefix, int cacheDays, String pubKey) {
        closeWriter();
        File dir = new File(logDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot make log folder " + logDir);
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            writer = new BufferedWriter(new FileWriter(new File(dir, namePrefix + "_" + day + ".xlog"), true));
        } catch (IOException e) {
            throw new IllegalStateException("cannot open log file in " + logDir, e);
        }
    }

    public static synchronized void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (consoleLogOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + level, tag, msg);
        }
        synchronized (Xlog.class) {
            if (writer == null) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try {
                writer.write(time + " " + LEVELS.charAt(level) + "/" + tag + ": " + msg);
                writer.newLine();
            } catch (IOException e) {
                android.util.Log.e("Xlog", "write failed", e);
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (Xlog.class) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    android.util.Log.e("Xlog", "flush failed", e);
                }
            }
        }
    }

    @Override
    public void appenderClose() {
        closeWriter();
    }

    private static synchronized void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                android.util.Log.e("Xlog", "close failed", e);
            }
            writer = null;
        }
    }
}
