/*
 * Stand-in for androidx.core's NotificationCompat: its Builder, with the short method names the
 * code calls, hands each call on to the platform's android.app.Notification.Builder.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** setContentTitle */
        public Builder t(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public Builder s(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setSmallIcon */
        public Builder K(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setColor */
        public Builder p(int color) {
            builder.setColor(color);
            return this;
        }

        /** setSound */
        public Builder L(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        /** setPriority */
        public Builder H(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** setAutoCancel */
        public Builder m(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setContentIntent */
        public Builder r(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setCustomBigContentView */
        public Builder u(RemoteViews views) {
            builder.setCustomBigContentView(views);
            return this;
        }

        /** setCustomContentView */
        public Builder v(RemoteViews views) {
            builder.setCustomContentView(views);
            return this;
        }

        /** build */
        public Notification c() {
            return builder.build();
        }
    }
}
