/*
 * Runs before any activity. It keeps the application context in a static field for later lookups
 * and initializes Firebase. On Android 8 and later it also registers the high-importance
 * notification channel whose sound is the bravo_push raw resource.
 */
package com.pridelor.bravoslots;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.FirebaseApp;

/**
 * Keeps the application context for the plugins, starts Firebase and creates the channel that
 * pushes are posted on, with the bravo_push sound.
 */
public class GameApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FirebaseApp.initializeApp(this);

        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(getString(StringResources.notificationChannelId),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            // An android.resource URI names the packaged sound by its type and name, so no file
            // path is needed.
            channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/bravo_push"),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
