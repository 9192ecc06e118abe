/*
 * Runs the app under Robolectric against a stub server started on a temporary folder, then checks
 * the whole internal-ad path. That covers download and caching, picking by weight, daily caps kept
 * in the InternalAd preferences, the dialog and its reported result, and removal of changed or
 * unlisted ads. Each test writes its ads with the ad helper before launching, because the
 * activity's onCreate starts the fetch.
 */
package ads.internal;

import static com.pridelor.commonlib.payment.google.GooglePaymentTest.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.pridelor.bravoslots.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InternalAdManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File game;
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Apps started by earlier tests may still be fetching ads, and their answers would land in
        // this test's app: wait until no OkHttp call has run for a while. A call left blocked by
        // an earlier app's reset never answers, so the wait ends after 5 s.
        for (int quiet = 0, tries = 0; quiet < 3 && tries < 100; tries++, quiet = calling() ? 0 : quiet + 1) {
            // Each pass sleeps 50 ms and then updates quiet. Three checks in a row with no OkHttp
            // thread, about 150 ms, end the loop.
            Thread.sleep(50);
        }
        game = tmp.newFolder("bravoslots");
        // The server root holds the bravoslots folder that the ad helper writes into.
        StubServer.start(tmp.getRoot());
        app = RuntimeEnvironment.getApplication();
        // Once an ad is downloaded, its id key holds a non-empty value. The id:DateAndCnt key
        // holds a date and a count, written as date:count.
        prefs = app.getSharedPreferences("InternalAd", 0);
    }

    /** OkHttp names the thread that runs a call "OkHttp <url>" while the call and its callback run. */
    private static boolean calling() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
    }

    /**
     * Writes one ad folder named by id. It holds ad.properties with weight p and daily cap
     * day_play_max, plus ad.png copied from a test image resource.
     */
    private File ad(int id, double p, int cap, String image) throws Exception {
        File dir = new File(game, "" + id);
        dir.mkdirs();
        // p is written with Java's double-to-string, so 0.00009 is written as 9.0E-5.
        Files.write(new File(dir, "ad.properties").toPath(), ("p=" + p + "\nday_play_max=" + cap).getBytes());
        Files.write(new File(dir, "ad.png").toPath(), getClass().getResourceAsStream("/push/" + image).readAllBytes());
        return dir;
    }

    private AppActivity launchAndWait(Callable<Boolean> done) throws Exception {
        // setup() runs onCreate, which starts loadAds. done is then polled every 50 ms for up to
        // 10 s.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.call());
        return activity;
    }

    private boolean downloaded(String id) {
        return !prefs.getString(id, "").isEmpty();
    }

    private File cached(String path) {
        return new File(app.getExternalCacheDir(), "InternalAd/" + path);
    }

    @Test
    public void downloadedAdIsShownCountedReportedAndClosed() throws Exception {
        ad(1, 1.0, 2, "small.png");
        // Read before launch, so the target is one more than whatever count earlier tests left on
        // the shared server.
        int impressions = StubServer.count("impression/1") + 1;
        launchAndWait(() -> downloaded("1"));
        assertTrue(cached("1/ad.png").isFile());
        assertTrue(AppActivity.shouldShowAd());
        AppActivity.showAd();
        // The day's count is already stored when showAd returns, before the dialog closes.
        assertTrue(prefs.getString("1:DateAndCnt", "").endsWith(":1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InternalAdDialog && dialog.isShowing());
        // The impression is sent asynchronously, so the count is polled for up to 5 s.
        for (int i = 0; i < 100 && StubServer.count("impression/1") < impressions; i++) {
            Thread.sleep(50);
        }
        assertEquals(impressions, StubServer.count("impression/1"));
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The click on the root frame dismisses the dialog. The dismiss listener then sends true
        // on to the game.
        assertFalse(dialog.isShowing());
        assertTrue(game().toString().contains("nativeOnInternalAdResult(true)"));
    }

    @Test
    public void weightsAreTruncatedAndDailyCapsHold() throws Exception {
        // Ad 1's weight is too small to survive truncation and ad 3 has a cap of 0, so the test
        // expects only ad 2 to be picked.
        ad(1, 0.00009, 5, "small.png");
        ad(2, 1.0, 1, "small.png");
        ad(3, 1.0, 0, "small.png");
        launchAndWait(() -> downloaded("1") && downloaded("2") && downloaded("3"));
        assertTrue(AppActivity.shouldShowAd());
        AppActivity.showAd();
        assertTrue(prefs.getString("2:DateAndCnt", "").endsWith(":1"));
        assertEquals("", prefs.getString("1:DateAndCnt", "") + prefs.getString("3:DateAndCnt", ""));
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();
        // Ad 2 has reached its cap of 1 and the others cannot be picked, so nothing is shown and
        // false reaches the game.
        assertFalse(AppActivity.shouldShowAd());
        AppActivity.showAd();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(game().toString().contains("nativeOnInternalAdResult(false)"));
        // Back-dating ad 2's count to an earlier day lifts its cap again.
        prefs.edit().putString("2:DateAndCnt", "2000-01-01:1").commit();
        assertTrue(AppActivity.shouldShowAd());
    }

    @Test
    public void changedMd5IsBlankedUntilDownloadedAgain() throws Exception {
        ad(1, 1.0, 5, "small.png");
        AppActivity activity = launchAndWait(() -> downloaded("1"));
        String oldMd5 = prefs.getString("1", "");
        ad(1, 1.0, 5, "big.png");
        // The new image changes the ad's archive, so the reload blanks the stored value. The loop
        // waits for that to happen.
        InternalAdManager.getInstance().loadAds("bravoslots", activity, false, activity);
        for (int i = 0; i < 200 && downloaded("1"); i++) {
            Thread.sleep(50);
        }
        // With its value blank, ad 1 counts as not downloaded and is not offered.
        assertFalse(AppActivity.shouldShowAd());
        // A fresh launch downloads the ad again, and the test expects a different stored value.
        launchAndWait(() -> downloaded("1"));
        assertNotEquals(oldMd5, prefs.getString("1", ""));
    }

    @Test
    public void unlistedAdsAreRemovedFromCache() throws Exception {
        ad(1, 1.0, 5, "small.png");
        File second = ad(2, 1.0, 5, "small.png");
        launchAndWait(() -> downloaded("1") && downloaded("2"));
        // Deleting folder 2 takes it off the server's list. The next launch must then remove its
        // cache folder and blank its preference.
        Files.delete(new File(second, "ad.png").toPath());
        Files.delete(new File(second, "ad.properties").toPath());
        Files.delete(second.toPath());
        launchAndWait(() -> !cached("2").exists());
        assertEquals("", prefs.getString("2", ""));
        assertTrue(cached("1/ad.png").isFile());
    }

    @Test
    public void archiveEntryLeadingOutsideItsFolderIsSkipped() throws Exception {
        File dir = ad(4, 1.0, 5, "small.png");
        // The archive holds a normal entry and one whose path climbs out of its folder through
        // "..".
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "ad.zip")))) {
            for (String name : new String[] {"4/ad.png", "4/../../evil.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(new File(dir, "ad.png").toPath()));
            }
        }
        launchAndWait(() -> downloaded("4"));
        assertTrue(cached("4/ad.png").isFile());
        assertFalse(new File(app.getExternalCacheDir(), "evil.png").exists());
    }

    @Test
    public void nothingDownloadedShowsNothing() throws Exception {
        // No ad folders were written, so there is nothing to wait for.
        launchAndWait(() -> true);
        assertFalse(AppActivity.shouldShowAd());
        AppActivity.showAd();
        assertNull(ShadowDialog.getLatestDialog());
        // Unlike the capped case, which reports false, nothing reaches the game when no ad was
        // ever downloaded.
        assertFalse(game().toString().contains("nativeOnInternalAdResult"));
    }
}
