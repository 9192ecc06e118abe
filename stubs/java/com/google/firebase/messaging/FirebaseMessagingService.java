/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. There is no FCM connection
 * here: a push is delivered by starting the service with an intent whose extras are the message
 * ("title"/"body" become its notification part, "from" its sender, every other extra a data key).
 * As with the real service, onMessageReceived comes later, on the main looper.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals("title") && !key.equals("body") && !key.equals("from")) {
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
            RemoteMessage.Notification notification = extras.containsKey("title") || extras.containsKey("body")
                    ? new RemoteMessage.Notification(extras.getString("title"), extras.getString("body")) : null;
            final RemoteMessage message = new RemoteMessage(extras.getString("from"), data, notification);
            new Handler(Looper.getMainLooper()).post(() -> onMessageReceived(message));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
