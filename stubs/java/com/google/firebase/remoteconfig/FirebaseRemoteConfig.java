/*
 * Stand-in for Firebase Remote Config. A fetch reads the project's values from
 * remote-config.properties on the class path, in place of the Firebase server (a fetch within the
 * minimum interval of the last one reuses its values); it completes later on the main looper.
 * Until a fetch is activated, and for a key the file lacks or that is not a whole number, getLong
 * gives 0.
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Properties fetched;
    private long fetchedAt;
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    /** The task's result tells whether the activated values differ from the ones before. */
    public Task<Boolean> fetchAndActivate() {
        final Task<Boolean> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                task.setResult(fetchAndActivateNow());
            } catch (IOException e) {
                task.setException(e);
            }
        });
        return task;
    }

    public synchronized long getLong(String key) {
        String value = active.getProperty(key);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private synchronized boolean fetchAndActivateNow() throws IOException {
        long now = System.currentTimeMillis();
        if (fetched == null || now - fetchedAt >= settings.getMinimumFetchIntervalInSeconds() * 1000) {
            Properties values = new Properties();
            try (InputStream in = FirebaseRemoteConfig.class.getClassLoader().getResourceAsStream("remote-config.properties")) {
                if (in == null) {
                    throw new IOException("remote-config.properties not found");
                }
                values.load(in);
            }
            fetched = values;
            fetchedAt = now;
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return changed;
    }
}
