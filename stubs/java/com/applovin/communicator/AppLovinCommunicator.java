/*
 * Stand-in for the AppLovin SDK's AppLovinCommunicator, its in-process message bus: subscribers
 * register per topic (one per communicator id and topic; subscribing again replaces it), and a
 * published message reaches each subscriber of its topic later on the main looper.
 */
package com.applovin.communicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppLovinCommunicator {
    private static AppLovinCommunicator instance;
    private final Map<String, Map<String, AppLovinCommunicatorSubscriber>> subscribers = new HashMap<>();

    public static synchronized AppLovinCommunicator getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinCommunicator();
        }
        return instance;
    }

    public synchronized void subscribe(AppLovinCommunicatorSubscriber subscriber, String topic) {
        Map<String, AppLovinCommunicatorSubscriber> byId = subscribers.get(topic);
        if (byId == null) {
            byId = new LinkedHashMap<>();
            subscribers.put(topic, byId);
        }
        byId.put(subscriber.getCommunicatorId(), subscriber);
    }

    /** Used by the SDK's own parts (the ad stand-ins) to send a message to the subscribers. */
    public synchronized void publish(final AppLovinCommunicatorMessage message) {
        Map<String, AppLovinCommunicatorSubscriber> byId = subscribers.get(message.getTopic());
        if (byId == null) {
            return;
        }
        final List<AppLovinCommunicatorSubscriber> targets = new ArrayList<>(byId.values());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AppLovinCommunicatorSubscriber subscriber : targets) {
                    subscriber.onMessageReceived(message);
                }
            }
        });
    }
}
