/*
 * Starts the push service with intents whose extras carry the push fields, then reads what the
 * app's NotificationManager has posted. Image pushes fetch their pictures over HTTP from a local
 * server. That server sends files from the /push test resources and answers 404 for /missing.png.
 * Text pushes need only a title and a body. An AppActivity is set up before each test, and the
 * server is stopped after it.
 */
package com.pridelor.bravoslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Local image server. It is bound to port 0 so the OS picks a free port, and it is stopped in
     * tearDown.
     */
    private HttpServer images;
    private String base;

    @Before
    public void setUp() throws Exception {
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Any path not claimed by a longer context is read from the classpath under /push, e.g.
        // /small.png from /push/small.png. It is sent with status 200 and its exact length.
        images.createContext("/", exchange -> {
            byte[] png = getClass().getResourceAsStream("/push" + exchange.getRequestURI().getPath()).readAllBytes();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.createContext("/missing.png", exchange -> {
            // A length of -1 sends the 404 with no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        images.start();
        base = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void tearDown() {
        images.stop(0);
    }

    /**
     * Expects an even number of strings, alternating key and value; an odd count would index past
     * the end. It creates the service and starts it with that intent, idles the main looper, and
     * returns the notifications posted so far.
     */
    private List<Notification> push(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Runs what the service queued on the main thread before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void imagePushPostsCustomViewsAndType() {
        // Both image URLs plus a type should give one notification with custom small and big
        // layouts, the bravo_push channel and sound, and a tap intent back to AppActivity that
        // carries the type.
        List<Notification> posted = push("small_image_url", base + "small.png", "big_image_url", base + "big.png", "type", "bonus");
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("bravo_push", n.getChannelId());
        assertEquals(R.layout.small_notification, n.contentView.getLayoutId());
        assertEquals(R.layout.big_notification, n.bigContentView.getLayoutId());
        assertTrue(n.sound.toString().endsWith("/raw/bravo_push"));
        // The PendingIntent's saved Intent is what a tap on the notification would launch.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("bonus", tap.getStringExtra("type"));
    }

    @Test
    public void textPushPostsTitleAndBody() {
        List<Notification> posted = push("title", "Daily bonus", "body", "Spin now");
        assertEquals(1, posted.size());
        assertEquals("Daily bonus", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spin now", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("bravo_push", posted.get(0).getChannelId());
    }

    @Test
    public void missingUrlOrFailedDownloadPostsNothing() {
        // With only the small image, nothing is posted. In the second call the big image gets a
        // 404, so nothing is posted either.
        assertEquals(0, push("small_image_url", base + "small.png", "type", "bonus").size());
        assertEquals(0, push("small_image_url", base + "small.png", "big_image_url", base + "missing.png").size());
    }
}
