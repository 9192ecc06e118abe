/*
 * Tests the MAX ad layer: MaxHelper's rewarded and interstitial flow, one InterstitialAdManager
 * per key, how impression revenue reaches Adjust and Firebase, and the retry delay after failed
 * loads. Results are read from log tags: GameNative for game callbacks, plus AdManager, Adjust and
 * FirebaseAnalytics. Each test sets up AppActivity from the launcher intent. The static noFill
 * flag makes interstitial loads fail while it is on, and it is switched off after each test. Time
 * is driven on the paused main looper: idle() runs what is due now, and idleFor() moves the clock
 * forward.
 */
package com.pridelor.commonlib.max;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.pridelor.bravoslots.AppActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MaxHelperTest {
    /**
     * The running activity, used as the Context for managers, the communicator and shared
     * preferences.
     */
    private AppActivity activity;

    @Before
    public void startApp() {
        Context app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(AppActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /**
     * noFill is static, so a test that turned it on would otherwise leave later tests' loads
     * failing.
     */
    @After
    public void fillAgain() throws Exception {
        noFill(false);
    }

    @Test
    public void rewardedVideoIsShownAndRewardsTheGame() {
        // The third argument is the rewarded ad key, echoed back as "secret" in the loaded
        // callback.
        MaxHelper.init("player-1", null, "reward_a");
        idle();
        assertTrue(MaxHelper.isRewardedVideoReady());
        assertTrue(logs("GameNative").contains("nativeOnRewardedAdLoaded({\"secret\":\"reward_a\","
                + "\"revenue\":0.035,\"precision\":\"exact\",\"ad_format\":\"REWARDED\",\"network_name\":\"Unity Ads\"})"));
        // Marks how many callbacks came before the show, so names(shown) lists only those the show
        // causes.
        int shown = logs("GameNative").size();
        MaxHelper.showRewardedVideo();
        idle();
        // One rewarded show gives, in order: displayed, started, revenue, completed, reward,
        // hidden, and then the reload's loaded.
        assertEquals(Arrays.asList("nativeOnRewardedAdDisplayed", "nativeOnRewardedVideoStarted",
                "nativeOnRevenueRefresh", "nativeOnRewardedVideoCompleted", "nativeOnUserRewarded",
                "nativeOnRewardedAdHidden", "nativeOnRewardedAdLoaded"), names(shown));
    }

    @Test
    public void interstitialIsShown() {
        MaxHelper.init("player-1", "inter_a", null);
        idle();
        assertTrue(MaxHelper.isInterstitialReady());
        int shown = logs("GameNative").size();
        MaxHelper.showInterstitial();
        idle();
        // An interstitial show has no start, completion or reward callbacks.
        assertEquals(Arrays.asList("nativeOnInterstitialAdDisplayed", "nativeOnRevenueRefresh",
                "nativeOnInterstitialAdHidden", "nativeOnInterstitialAdLoaded"), names(shown));
    }

    @Test
    public void revenueReachesGameAdjustAndFirebaseAndIsSummedUpTo015() throws Exception {
        MaxHelper.init("player-1", "inter_a", null);
        idle();
        MaxHelper.showInterstitial();
        idle();
        // Revenue, network, unit and placement are taken from the game's refresh callback, and
        // each must show up again unchanged in the Adjust and Firebase lines.
        String refresh = find(logs("GameNative"), "nativeOnRevenueRefresh(");
        JSONObject ad = new JSONObject(refresh.substring(refresh.indexOf('(') + 1, refresh.length() - 1));
        double revenue = ad.getDouble("revenue");
        String network = ad.getString("network_name");
        String unit = ad.getString("max_ad_unit_id");
        String placement = ad.getString("network_placement");
        assertNotNull(find(logs("Adjust"), "trackAdRevenue source=applovin_max_sdk revenue=" + revenue
                + " currency=USD network=" + network + " unit=" + unit + " placement=" + placement));
        // Both Firebase events share these parameters: placement as ad_format, network as
        // ad_source and unit as ad_unit_name.
        String params = " {ad_format(String)=" + placement + ", ad_platform(String)=max, ad_source(String)="
                + network + ", ad_unit_name(String)=" + unit + ", currency(String)=USD, value(Double)=" + revenue + "}";
        assertTrue(logs("FirebaseAnalytics").contains("logEvent ad_impression" + params));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent Ad_Impression_Revenue" + params));
        // Below 0.15 the revenue is kept; the next one taking the sum to 0.15 or more is logged and resets it.
        assertEquals((float) revenue, troasCache(), 0);
        assertNull(find(logs("FirebaseAnalytics"), "logEvent Total_Ads_Revenue_015"));
        Bundle data = new Bundle();
        data.putDouble("revenue", 0.15);
        // A max_revenue_events message with revenue 0.15 adds to the same cached sum. E.g. a
        // cached 0.012 plus 0.15 gives 0.162, which reaches 0.15, so the total is logged and the
        // cache is reset.
        AppLovinCommunicator.getInstance(activity).publish(new AppLovinCommunicatorMessage(data, "max_revenue_events"));
        idle();
        // The sum is made in float, the type held in preferences, and then widened to double, so
        // the expected text follows float rounding.
        assertTrue(logs("FirebaseAnalytics").contains("logEvent Total_Ads_Revenue_015 {currency(String)=USD, value(Double)="
                + (double) ((float) revenue + (float) 0.15) + "}"));
        assertEquals(0, troasCache(), 0);
    }

    @Test
    public void eachKeyHasAManagerAndHighestRevenueIsShownFirstThenRotated() throws Exception {
        int start = logs("GameNative").size();
        // Keys are split on commas and trimmed, so " inter_b" still counts. One manager is made
        // for each key, and they load in listed order.
        MaxHelper.init("player-1", "inter_a, inter_b,inter_c", null);
        idle();
        List<String> loaded = new ArrayList<>();
        for (String line : logs("GameNative").subList(start, logs("GameNative").size())) {
            if (line.startsWith("nativeOnInterstitialAdLoaded(")) {
                loaded.add(new JSONObject(line.substring(line.indexOf('(') + 1, line.length() - 1)).getString("secret"));
            }
        }
        assertEquals(Arrays.asList("inter_a", "inter_b", "inter_c"), loaded);
        // inter_b and inter_c earn 0.021, inter_a 0.012: the equal two take turns, inter_a waits.
        for (String unit : new String[] {"inter_b", "inter_c", "inter_b"}) {
            MaxHelper.showInterstitial();
            idle();
            List<String> played = logs("AdManager");
            // Newest AdManager lines come first, so find() returns the latest "Played Ad" line.
            Collections.reverse(played);
            assertEquals("Played Ad: key = " + unit + " revenue = 0.021", find(played, "Played Ad"));
        }
    }

    @Test
    public void adIsReadyOnlyBetweenLoadAndHide() throws Exception {
        // MaxHelper keeps earlier tests' managers, so one manager of its own: its cachedAd is what
        // isInterstitialReady reads. The reload after the hide is left unfilled to see the gap.
        InterstitialAdManager manager = new InterstitialAdManager("inter_ready", activity);
        // Loading is asynchronous: nothing is cached until the main looper runs.
        manager.loadAd();
        assertNull(manager.cachedAd);
        idle();
        assertNotNull(manager.cachedAd);
        manager.showAd();
        // runOneTask runs only the first queued step. The display callback has then fired while
        // the ad is still cached.
        shadowOf(getMainLooper()).runOneTask();
        assertTrue(names(0).contains("nativeOnInterstitialAdDisplayed"));
        assertNotNull(manager.cachedAd);
        // With fill off, the reload after the hide cannot refill cachedAd, so the gap after hiding
        // can be seen.
        noFill(true);
        idle();
        assertTrue(names(0).contains("nativeOnInterstitialAdHidden"));
        assertNull(manager.cachedAd);
    }

    @Test
    public void failedLoadsAreRetriedAfter2To64SecondsAndTheDelayResetsAfterALoad() throws Exception {
        // All loads fail, and the first attempt counts as failure 1.
        noFill(true);
        InterstitialAdManager manager = new InterstitialAdManager("inter_backoff", activity);
        manager.loadAd();
        idle();
        int failures = 1;
        // Retry delays double from 2 s up to a 64 s cap. At each step no retry may happen 1 ms
        // early, and exactly one happens at the delay.
        for (int seconds : new int[] {2, 4, 8, 16, 32, 64, 64}) {
            assertEquals(failures, failures());
            idleFor(seconds * 1000L - 1);
            assertEquals(failures, failures());
            idleFor(1);
            assertEquals(++failures, failures());
        }
        // The 64 s retry now fills. The show then triggers a reload that fails, and its retry
        // comes after 2 s again, not 64 s.
        noFill(false);
        idleFor(64000);
        assertNotNull(manager.cachedAd);
        noFill(true);
        manager.showAd();
        idle();
        failures = failures();
        idleFor(1999);
        assertEquals(failures, failures());
        idleFor(1);
        assertEquals(failures + 1, failures());
    }

    /**
     * Reads the accumulated revenue stored under TaichiTroasCache, or -1 if nothing is stored.
     */
    private float troasCache() {
        return activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE).getFloat("TaichiTroasCache", -1);
    }

    /**
     * Counts load failures logged for inter_backoff only, so other managers' failures are not
     * counted.
     */
    private static int failures() {
        int count = 0;
        for (String line : logs("AdManager")) {
            count += line.startsWith("Interstitial ad load failed: inter_backoff,") ? 1 : 0;
        }
        return count;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Names of the game's callbacks from the given one on. */
    private static List<String> names(int from) {
        List<String> calls = logs("GameNative");
        List<String> names = new ArrayList<>();
        for (String call : calls.subList(from, calls.size())) {
            // Keeps the text before '(' so each line becomes just its callback name. A line
            // without '(' would make substring throw.
            names.add(call.substring(0, call.indexOf('(')));
        }
        return names;
    }

    /**
     * Returns the first line that starts with the prefix, or null when there is none.
     */
    private static String find(List<String> lines, String prefix) {
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        return null;
    }

    private static void noFill(boolean on) throws Exception {
        // noFill is a static field on MaxInterstitialAd's superclass, so null is passed as the
        // receiver.
        Field field = MaxInterstitialAd.class.getSuperclass().getDeclaredField("noFill");
        field.setAccessible(true);
        field.setBoolean(null, on);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
