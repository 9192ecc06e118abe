/*
 * Turns incoming Firebase push messages into system notifications. onMessageReceived checks the
 * data payload and the notification payload separately, so a message carrying both posts two
 * notifications. A data payload with both image URLs becomes an image-only notification:
 * getImageBitmap downloads each image and scales it to the screen width, and the images go into
 * custom collapsed and expanded layouts. Nothing is posted if either download fails. A
 * notification payload becomes a plain title-and-body notification. Both paths number their
 * notifications from the shared static pushId, and a data push opens the activity passed to init
 * when one was given.
 */
package com.pridelor.bravoslots;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
    private static final String TAG = "MyFirebaseMessaging";
    /**
     * Next notification id, shared by both showNotifyPush overloads. It starts at 0 in each
     * process, and each posted notification takes the current value and advances it, so later
     * notifications stack instead of replacing earlier ones.
     */
    private static int pushId;
    /**
     * Tap target for data pushes. It stays null until init runs, and while it is null the app's
     * launch intent is used instead.
     */
    private static Cocos2dxActivity activity = null;

    /**
     * 获取手机屏幕宽度
     * @return 手机屏幕宽度
     */
    private float getScreenWidth() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        float viewWidth = 0;
        // On API 30 and above the width is the current window's bounds minus the left and right
        // system-bar insets, which count even when the bars are hidden; older versions use the
        // display's full widthPixels. For example, a 1080-pixel window with a 40-pixel left bar
        // and no right bar gives 1040.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            viewWidth = windowMetrics.getBounds().width() - insets.left - insets.right;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            viewWidth = displayMetrics.widthPixels;
        }

        return viewWidth;
    }

    public static void init(Cocos2dxActivity activity) {
        MyFirebaseMessagingService.activity = activity;
    }

    /**
     * 加载网络图片
     * @param url 图片对应的网络地址
     * @return 获取网络图片的Bitmap
     */
    public Bitmap getImageBitmap(String url) {
        URL imgUrl = null;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            imgUrl = new URL(url);
            // Wrapping the connection lets Firebase Performance Monitoring record the request; the
            // download blocks the calling thread until it ends.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imgUrl.openConnection());
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, which leaves bitmap null just
            // as a failed connection does, and the caller then posts nothing.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        // Scales the image so its width equals the screen width and its aspect ratio holds,
        // enlarging small images and shrinking large ones. With a 1080-pixel screen, a 540x300
        // image gets scaleW 2.0 and becomes 1080x600, and a 2160x1000 image gets 0.5 and becomes
        // 1080x500; the int casts drop any fraction.
        if(bitmap != null) {
            // 调整图片　使图片和手机屏幕同样宽度
            float viewWidth = getScreenWidth();

            Log.d(TAG, "viewWidth: " + viewWidth);
            //获取图片的宽：
            int w = bitmap.getWidth();
            //获取图片的高：
            int h = bitmap.getHeight();
            //前面已算出宽度，可以算出缩放比例：
            float scaleW = viewWidth / w;
            //根据比例重新设置图片的宽度和高度：
            w = (int)viewWidth;
            h = (int)(h * scaleW);
            //生成处理后的图片：
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The data and notification checks are independent of each other. onMessageReceived
            // runs off the main thread, which lets showNotifyPush(data) block on image downloads
            // here.
            Map<String, String> data = remoteMessage.getData();
            Log.d(TAG, "Message data payload: " + data);

            showNotifyPush(data);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Log.d(TAG, "notification data payload: " + notification);

            showNotifyPush(notification);
        }
    }

    @Override
    public void onNewToken(String token) {
    }

    /**
     * Posts a standard notification from the payload's title and body. Request code 0 with
     * FLAG_UPDATE_CURRENT makes every such notification share one PendingIntent, which carries no
     * extras. Nothing is posted when the package has no launch intent.
     */
    public void showNotifyPush(RemoteMessage.Notification notification) {
        Intent pushIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (pushIntent == null) return;
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pushPendingIntent = PendingIntent.getActivity(
                this,
                0,
                pushIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int colorId = getResources().getColor(com.pridelor.bravoslots.ColorResources.notificationColor);
        Uri pushSound = Uri.parse("android.resource://" + getPackageName() + "/raw/bravo_push");
        String channel_id = getString(com.pridelor.bravoslots.StringResources.notificationChannelId);

        // Priority 2 is NotificationCompat.PRIORITY_MAX, and auto-cancel removes the notification
        // when it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channel_id)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setSmallIcon(com.pridelor.bravoslots.DrawableResources.notificationIcon)
                        .setColor(colorId)
                        .setSound(pushSound)
                        .setPriority(2)
                        .setAutoCancel(true)
                        .setContentIntent(pushPendingIntent);

        mNotificationManager.notify(pushId++, mBuilder.build());
    }

    public void showNotifyPush(Map<String, String> data) {
        String smallImgUrl = data.get("small_image_url");
        String bigImgUrl = data.get("big_image_url");

        // Both image URLs are required; a message missing either key posts nothing.
        if (smallImgUrl == null || smallImgUrl == "" || bigImgUrl == null || bigImgUrl == "") {
            return;
        }

        // The two downloads run one after the other. If either returns null the notification is
        // dropped, even when the other image arrived.
        Bitmap smallBitmap = getImageBitmap(smallImgUrl);
        Bitmap bigBitmap = getImageBitmap(bigImgUrl);

        if (smallBitmap == null) {
            return;
        }
        if (bigBitmap == null) {
            return;
        }

        Intent pushIntent;
        // With no activity from init, the package's launch intent is used; it may be null, which
        // ends the method below. Otherwise an explicit intent targets the stored activity's class.
        if (activity == null) {
            Log.d(TAG, "PackageName: " + getPackageName());
            pushIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        } else {
            pushIntent = new Intent(MyFirebaseMessagingService.this, activity.getClass());
        }
        if (pushIntent == null) return;
        // The push's type value travels to the opened activity as an extra; it is null when the
        // data has no type key.
        pushIntent.putExtra("type", data.get("type"));
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is this push's id, so each notification keeps its own "type".
        PendingIntent pushPendingIntent = PendingIntent.getActivity(
                this,
                pushId,
                pushIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The big layout becomes the expanded view and the small one the collapsed view, so each
        // layout must contain the image view id used here.
        RemoteViews bigView = new RemoteViews(getPackageName(), com.pridelor.bravoslots.LayoutResources.bigNotification);
        bigView.setImageViewBitmap(com.pridelor.bravoslots.IdResources.bigImage, bigBitmap);

        RemoteViews smallView = new RemoteViews(getPackageName(), com.pridelor.bravoslots.LayoutResources.smallNotification);
        smallView.setImageViewBitmap(com.pridelor.bravoslots.IdResources.smallImage, smallBitmap);

        int colorId = getResources().getColor(com.pridelor.bravoslots.ColorResources.notificationColor);
        Uri pushSound = Uri.parse("android.resource://" + getPackageName() + "/raw/bravo_push");
        String channel_id = getString(com.pridelor.bravoslots.StringResources.notificationChannelId);

        // Title and text are left empty because the custom views carry the content.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channel_id)
                        .setCustomBigContentView(bigView)
                        .setCustomContentView(smallView)
                        .setContentTitle("")
                        .setContentText("")
                        .setColor(colorId)
                        .setSmallIcon(com.pridelor.bravoslots.DrawableResources.notificationIcon)
                        .setPriority(2)
                        .setSound(pushSound)
                        .setAutoCancel(true)
                        .setContentIntent(pushPendingIntent);

        // The id posted here equals the request code used for the PendingIntent above, because
        // pushId only advances after this call: with pushId at 5, both use 5 and the next push
        // uses 6.
        mNotificationManager.notify(pushId++, mBuilder.build());
    }
}
