/*
 * Tests the FacebookAndroid bridge: login, permission requests, profile fetch, sharing, Graph
 * calls and app events. Each step is checked by the native callback line the game receives, read
 * through game() from GooglePaymentTest, with last() giving the newest line. Before each test the
 * activity is set up, any session is logged out, both loopers are idled and the log is cleared.
 * That way callbacks from setup never show up in a test. nextLogin steers the next sign-in to
 * cancel, to error, or to succeed with some permissions declined.
 */
package com.pridelor.commonlib;

import static com.pridelor.commonlib.payment.google.GooglePaymentTest.game;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.pridelor.bravoslots.AppActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookAndroidTest {
    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        LoginManager.getInstance().logOut();
        idle();
        ShadowLog.clear();
    }

    /**
     * Drains both the Android main looper and the Cocos2dx GL looper, since work on the way to the
     * game can be queued on either.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Cocos2dxActivity.getGLLooper()).idle();
    }

    /**
     * Newest line of game(). It throws if no callback has been made yet.
     */
    private static String last() {
        List<String> calls = game();
        return calls.get(calls.size() - 1);
    }

    /** Chooses the local sign-in's next outcome through its test-only fields. */
    private static void nextLogin(String outcome, String... declined) throws Exception {
        Field field = LoginManager.class.getDeclaredField("nextOutcome");
        field.setAccessible(true);
        // The fields are static, so null is passed as the receiver. A null outcome lets the
        // sign-in succeed, with the listed permissions reported as declined.
        field.set(null, outcome);
        field = LoginManager.class.getDeclaredField("nextDeclined");
        field.setAccessible(true);
        field.set(null, Arrays.asList(declined));
    }

    @Test
    public void loginReachesGameWithMeJson() throws Exception {
        FacebookAndroid.logInWithReadPermissions(new Object[] {"public_profile", "email"});
        String login = last();
        assertTrue(login, login.startsWith("nativeOnLogin(0, {"));
        // The prefix "nativeOnLogin(0, " is 17 characters long, so substring(17, length - 1)
        // leaves only the JSON, without the closing parenthesis.
        JSONObject me = new JSONObject(login.substring(17, login.length() - 1));
        assertEquals(FacebookAndroid.getUserID(), me.getString("id"));
        assertEquals(FacebookAndroid.getUserName(), me.getString("name"));
        assertEquals("player@localhost.example", me.getString("email"));
        assertEquals("en_US", me.getString("locale"));
        String picture = me.getJSONObject("picture").getJSONObject("data").getString("url");
        // getUserPhotoUrl appends width and height to the picture URL from the profile; with 0 as
        // the third argument nothing more is added.
        assertEquals(picture + "?width=50&height=60", FacebookAndroid.getUserPhotoUrl(50, 60, 0));
        assertArrayEquals(new Object[] {"public_profile", "email"}, FacebookAndroid.getPermissions());

        FacebookAndroid.logout();
        assertFalse(FacebookAndroid.isLoggedIn());
        assertEquals("", FacebookAndroid.getUserID());
    }

    @Test
    public void loginModeCancelErrorDeclineAndAlreadyLoggedIn() throws Exception {
        // Login codes seen here: 1 for cancel, 2 for error, 3 for success with a declined
        // permission, and 4 when a session already exists.
        nextLogin("cancel");
        FacebookAndroid.logInWithReadPermissions(new Object[] {"email"});
        assertEquals("nativeOnLogin(1, onCancel: user login cancelled!)", last());
        nextLogin("error");
        // An error leaves the user logged out, also through the publish-permission entry point.
        FacebookAndroid.logInWithPublishermissions(new Object[] {"email"});
        assertTrue(last().startsWith("nativeOnLogin(2, Login:"));
        assertFalse(FacebookAndroid.isLoggedIn());

        nextLogin(null, "user_friends");
        FacebookAndroid.logInWithReadPermissions(new Object[] {"email", "user_friends"});
        assertTrue(last().startsWith("nativeOnLogin(3, {"));
        FacebookAndroid.logInWithReadPermissions(new Object[] {"email"});
        assertEquals("nativeOnLogin(4, alredy login)", last());
    }

    @Test
    public void permissionRequestWithDeclinedPermissionReportsPartial() throws Exception {
        // Logs in and idles, so a session exists before the permission request.
        FacebookAndroid.logInWithReadPermissions(new Object[] {"public_profile"});
        idle();
        nextLogin(null, "user_friends");
        FacebookAndroid.requestReadPermission(new Object[] {"email", "user_friends"});
        // A partial grant reports code 1 with this exact text, two spaces included. Granted email
        // joins public_profile, while the declined user_friends stays missing.
        assertEquals("nativeOnPermission(1,  permission auth failed success)", last());
        assertTrue(FacebookAndroid.hasPermission(new Object[] {"public_profile", "email"}));
        assertFalse(FacebookAndroid.hasPermission("user_friends"));

        // A granted publish request reports code 0.
        FacebookAndroid.requestPublisPermission(new Object[] {"user_photos"});
        assertEquals("nativeOnPermission(0, onSuccess: permission suc)", last());
    }

    @Test
    public void failedProfileRequestAfterLoginReportsLoginFailed() throws Exception {
        // Calls getLoginInfo with null on the singleton kept in the private static _self. The
        // failure is reported to the game as the first callback, nativeOnLogin with code 2.
        Field self = FacebookAndroid.class.getDeclaredField("_self");
        self.setAccessible(true);
        ((FacebookAndroid) self.get(null)).getLoginInfo(null);
        assertTrue(game().toString(), game().get(0).startsWith("nativeOnLogin(2, Login:"));
    }

    @Test
    public void permissionModeCancelAndError() throws Exception {
        // Permission callbacks use their own codes, 2 for cancel and 3 for error, and neither of
        // them ends the session made here.
        FacebookAndroid.logInWithReadPermissions(new Object[] {"public_profile"});
        idle();
        nextLogin("cancel");
        FacebookAndroid.requestPublisPermission(new Object[] {"publish_actions"});
        assertEquals("nativeOnPermission(2, premission cancelled)", last());
        nextLogin("error");
        FacebookAndroid.requestReadPermission(new Object[] {"email"});
        assertTrue(last().startsWith("nativeOnPermission(3, Permission:"));
        assertTrue(FacebookAndroid.isLoggedIn());
    }

    @Test
    public void shareReportsSuccess() {
        FacebookAndroid.shareLink("https://example.com/slots", 0);
        assertEquals("nativeOnShared(0, share success)", last());
    }

    @Test
    public void graphCallReachesGameUnderItsTagOnlyWhenLoggedIn() throws Exception {
        // Before any login the Graph call is dropped, and the game gets nothing.
        FacebookAndroid.api("me", "GET", new HashMap<>(), "early");
        assertTrue(game().isEmpty());

        FacebookAndroid.logInWithReadPermissions(new Object[] {"public_profile"});
        idle();
        HashMap<String, String> params = new HashMap<>();
        params.put("fields", "id,name");
        // The last argument, "me", is echoed back as the first callback argument, followed by
        // response JSON with only the requested fields.
        FacebookAndroid.api("me", "GET", params, "me");
        assertEquals("nativeOnAPI(me, {\"id\":\"" + FacebookAndroid.getUserID() + "\",\"name\":\""
                + FacebookAndroid.getUserName() + "\"})", last());
        // An unknown path still reaches the game under its tag, with "Unknown path" error text
        // where the data would be.
        FacebookAndroid.api("me/photos", "GET", new HashMap<>(), "photos");
        assertTrue(last().matches("nativeOnAPI\\(photos, .*Unknown path.*"));
    }

    @Test
    public void appEventsAreLogged() {
        // The event value is logged as a double, so 3 becomes 3.0, and a purchase with no
        // parameters logs an empty map, {}.
        FacebookAndroid.logEvent("level_up", 3);
        FacebookAndroid.logPurchase(0.99, "EUR");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppEventsLogger");
        assertEquals("logEvent: level_up 3.0", logs.get(0).msg);
        assertEquals("logPurchase: 0.99 EUR {}", logs.get(1).msg);
    }
}
