/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: the sender, the data payload and the
 * optional notification part (g(), with title c() and body a()), as FirebaseMessagingService's
 * stand-in builds them from the start intent.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final b_2 notification;

    RemoteMessage(String from, Map<String, String> data, b_2 notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public b_2 g() {
        return notification;
    }

    /** A message's notification part. */
    public static class b_2 {
        private final String title;
        private final String body;

        b_2(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** The title. */
        public String c() {
            return title;
        }

        /** The body. */
        public String a() {
            return body;
        }
    }
}
