/*
 * Fetches a game's list of in-house ads from a JSON POST endpoint, downloads each ad's zip into
 * the external cache, unpacks it into a folder named by the ad id, and later picks one ad by
 * weighted random choice and shows it in a dialog. The ad list lives in memory keyed by id string.
 * The "InternalAd" SharedPreferences file holds, per id, the md5 of the last good unpack (empty
 * means not ready) and a "date:count" daily play counter. loadAds must run first, since it sets
 * the context, listener and maps that every other method reads. OkHttp callbacks run on background
 * threads and write into the same maps and preferences that shouldShowAd and showAd read.
 */
package ads.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through getInstance; all its state is filled in by loadAds, and each later loadAds call
 * replaces it.
 */
public class InternalAdManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static InternalAdManager instance = null;
    private Context context;
    private Map<String, JSONObject> adsById;    //广告id-广告实体 子广告id为服务器端的广告id
    /**
     * Gets onResult(false) when showAd finds no playable ad, and is handed to the dialog when one
     * is found.
     */
    private AdEventListener listener;
    private Map<String, Boolean> downloadStates; //对应id广告是否在下载 避免重复下载

    /**
     * Returns the one shared object; its fields stay null until loadAds is called on it.
     */
    public static InternalAdManager getInstance() {
        if (instance == null) {
            instance = new InternalAdManager();
        }
        return instance;
    }

    /**
     * Sums the weights of playable ads only, each p scaled by 10000 and cut to an int, so p = 0.25
     * adds 2500 and p = 0.00005 adds 0. An exception on any ad ends the loop and returns the sum
     * so far.
     */
    private int getTotalProbability() {
        int pValueInternalAdTotal = 0;
        try {
            for (String adId : adsById.keySet()) {
                if (canPlay(adId)) {
                    JSONObject ad = adsById.get(adId);
                    pValueInternalAdTotal += (int) (ad.getDouble("p") * 10000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pValueInternalAdTotal;
    }

    //每个子广告当天的播放次数
    private int getDailyPlayCount(String id) {
        // Returns 0 when there is no record, when the value does not split into exactly two parts,
        // or when the stored date is not today, so the counter resets each day without any write.
        SharedPreferences sp = this.context.getSharedPreferences("InternalAd", Context.MODE_PRIVATE);
        String ks = id + ":DateAndCnt";
        String value = sp.getString(ks, "");
        int cnt = 0;
        if (!value.equals("")) {
            String[] split = value.split(":");  //value为日期:次数
            if (split.length == 2) {
                // The date uses the device's default time zone, so "today" follows the local
                // clock.
                String dateKs = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
                if (split[0].equals(dateKs)) {
                    cnt = Integer.parseInt(split[1]);
                }
            }
        }
        return cnt;
    }

    /**
     * True only when the ad is unpacked, p > 0, day_play_max >= 0 and today's count is below that
     * cap, so a cap of 0 blocks the ad. A missing key raises a JSONException, which is caught and
     * gives false.
     */
    private boolean canPlay(String id) {
        if (isDownloaded(id)) {
            JSONObject ad = adsById.get(id);

            try {
                double pValueInternalAd = ad.getDouble("p");
                if (pValueInternalAd > 0) {
                    int limit = ad.getInt("day_play_max");
                    if (limit >= 0) {
                        int cnt = getDailyPlayCount(id);
                        if (cnt < limit) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The md5 under the bare id is written only after an unpack that produced bytes, and is reset
     * to "" when the server's md5 changes or the ad leaves the list, so a non-empty value means
     * the files are ready.
     */
    private boolean isDownloaded(String id) {
        SharedPreferences sp = context.getSharedPreferences("InternalAd", Context.MODE_PRIVATE);
        String md5 = sp.getString(id, "");
        if (md5.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Because getDailyPlayCount reads a stale date as 0, the first play of a new day stores
     * today's date with count 1. commit writes synchronously, so the next canPlay sees the new
     * count.
     */
    private void recordPlay(String id) {
        SharedPreferences sp = context.getSharedPreferences("InternalAd", Context.MODE_PRIVATE);
        String ksDate = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        int cnt = getDailyPlayCount(id);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(id + ":DateAndCnt", ksDate + ":" + (cnt + 1));
        ed.commit();
    }

    /**
     * Sends a one-off GET to the ad's impression_url and ignores the result apart from printing
     * it. The client is limited to the TLS connection specs, so OkHttp refuses a plain http URL.
     */
    private void reportImpression(String id) {
        try {
            JSONObject ad = adsById.get(id);
            String url = ad.getString("impression_url");
            OkHttpClient client = (new okhttp3.OkHttpClient.Builder()).connectionSpecs(java.util.Arrays.asList(new okhttp3.ConnectionSpec[]{ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS})).build();
            okhttp3.Request request = (new okhttp3.Request.Builder()).url(url).get().build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    System.out.println(e.getMessage());
                }

                public void onResponse(Call call, final Response response) {
                    System.out.println("impression_url get finish");
                    response.close();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks the id as downloading, streams the res URL into the cache, unpacks it, and stores the
     * md5 only if the unpack wrote bytes. The downloading mark is cleared on network failure and,
     * through the outer finally, after every completed response.
     */
    private void downloadAd(String res, final String adId, final String md5) {
        this.downloadStates.put(adId, true);    //记录当前id广告正在下载
        Log.d("InternalAd", "download start: " + adId);
        // Resolved on the calling thread before the request is queued; the callback uses this
        // captured path.
        final String cachePath = this.context.getExternalCacheDir().getAbsolutePath();
        // The zip is saved under the text after the last slash, so ".../ads/pack.zip" is saved as
        // "pack.zip".
        String[] pp = res.split("\\/");
        String resourceName = pp[pp.length - 1];
        Request request = new Request.Builder().url(res).addHeader("Connection", "close").build();
        OkHttpClient client = (new okhttp3.OkHttpClient.Builder()).connectionSpecs(java.util.Arrays.asList(new okhttp3.ConnectionSpec[]{ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS})).build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {  // 发生异步请求  call.enqueue是个异步请求，可调用阻塞式的execute()获取response
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                downloadStates.put(adId, false);
            }

            public void onResponse(final Call call, final Response response) {//获取完成
                try {
                    byte[] buf = new byte[2048];
                    // The zip and the unpack folder are siblings under InternalAd. The cleanup in
                    // a later loadAds removes every entry there whose name is not a current ad id,
                    // so the zip itself is removed then.
                    File file = new File(cachePath + "/InternalAd/", resourceName);
                    File dir = file.getParentFile();
                    File unzipToDir = new File(cachePath + "/InternalAd/", adId);  //unzipToDir解压目录
                    if (!dir.exists()) {
                        Log.d("InternalAd", "make dir: " + dir.getAbsolutePath());
                        dir.mkdirs();
                    }
                    // The old zip and the old unpack folder are removed first, so files from an
                    // earlier version of the ad cannot mix with the new ones.
                    if (file.exists()) {
                        Log.d("InternalAd", "remove old file: " + file.getAbsolutePath());
                        file.delete();
                    }
                    if (unzipToDir.exists()) {
                        Log.d("InternalAd", "remove unzip to file: " + unzipToDir.getAbsolutePath());
                        deleteDir(unzipToDir);
                    }

                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        fos = new FileOutputStream(file);
                        // contentLength is -1 when the server sends no length, and the logged
                        // percentage is then negative. It only feeds the log and does not stop the
                        // copy.
                        long total = response.body().contentLength();
                        long current = 0L;

                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            current += len;
                            float progress = (float) current * 1.0F / (float) total * 100.0F;

                            Log.d("InternalAd", "download progress: " + (int) progress);
                        }

                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException ignored) {
                        }
                        try {
                            if (fos != null) {
                                fos.close();
                            }

                            // This sits in the finally block, so it also runs after a failed copy.
                            // Only a result above 0 stores the md5 that isDownloaded checks. An
                            // IOException from closing the output skips the unpack.
                            long unzipSize = unzipArchive(file.getAbsolutePath(), unzipToDir.getAbsolutePath()); //解压
                            if (unzipSize > 0L) {
                                SharedPreferences sp = InternalAdManager.this.context.getSharedPreferences("InternalAd", 0);
                                SharedPreferences.Editor ed = sp.edit();
                                ed.putString(adId, md5);
                                ed.commit();
                            }
                        } catch (IOException ignored) {
                        }
                    }
                } finally {
                    // Clearing the mark lets downloadMissingAds try this id again on a later
                    // shouldShowAd.
                    InternalAdManager.this.downloadStates.put(adId, false);
                }

            }
        });
    }

    /** Deletes a file, or a folder with everything in it. */
    private static void deleteDir(File f) {
        // listFiles gives null for a plain file, which ends the recursion. Children go first
        // because deleting a folder fails while it still has entries.
        File[] fs = f.listFiles();
        if (fs != null) {
            for (File child : fs) {
                deleteDir(child);
            }
        }
        f.delete();
    }

    /**
     * Copies to the end of the input and closes both buffered streams, which also closes the
     * streams passed in. It returns the bytes copied; after an IOException this is the count up to
     * the failure.
     */
    private int copyStream(InputStream is, OutputStream os) {
        int total = 0;
        byte[] buffer = new byte[8192];
        BufferedInputStream in = new BufferedInputStream(is, 8192);
        BufferedOutputStream out = new BufferedOutputStream(os, 8192);

        try {
            int r;
            while ((r = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, r);
                total += r;
            }

            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return total;
    }

    private void downloadMissingAds() {//补充下载
        try {
            // Called from shouldShowAd, so each check retries any ad whose earlier download failed
            // or was never started. An exception on one ad ends the loop for the rest.
            for (String id : this.adsById.keySet()) {
                if (!this.isDownloaded(id)) {
                    JSONObject ad = this.adsById.get(id);
                    double pValueInternalAd = ad.getDouble("p");
                    // A false value means an earlier attempt has finished or failed, so the ad is
                    // eligible again. A true value means a download is still in flight and must
                    // not start twice.
                    if (pValueInternalAd > 0.0D && (!this.downloadStates.containsKey(id) || !this.downloadStates.get(id))) {
                        String md5 = ad.getString("md5");
                        String res = ad.getString("res");
                        this.downloadAd(res, id + "", md5);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the first path segment of each entry name, so "pack/img/a.png" is written as
     * "img/a.png" under unzipToDir. An entry at the top level, such as "a.png", leaves an empty
     * name and is skipped.
     */
    private long unzipArchive(String zipFile, String unzipToDir) {
        ZipFile zip = null;
        long total = 0L;

        try {
            zip = new ZipFile(zipFile);
            Enumeration e = zip.entries();

            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                if (!entry.isDirectory()) {  //不要为目录
                    String[] pp = entry.getName().split("\\/");
                    String entryFileName = "";

                    for (int i = 1; i < pp.length; ++i) {
                        if (i == pp.length - 1) {
                            entryFileName = entryFileName + pp[i];
                        } else {
                            entryFileName = entryFileName + pp[i] + "/";
                        }
                    }

                    if (!entryFileName.equals("")) {
                        // The added separator stops a sibling such as folder "12x" from passing as
                        // inside "12".
                        File file = new File(unzipToDir, entryFileName);
                        //跳过路径越出解压目录的条目
                        if (!file.getCanonicalPath().startsWith(new File(unzipToDir).getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        if (!file.getParentFile().exists()) {
                            Log.d("InternalAd", "make dir: " + file.getParentFile().getAbsolutePath());
                            file.getParentFile().mkdirs();
                        }

                        if (file.exists()) {
                            Log.d("InternalAd", "remove old file: " + file.getAbsolutePath());
                            file.delete();
                        }

                        FileOutputStream os = new FileOutputStream(file);
                        total += this.copyStream(zip.getInputStream(entry), os);
                        os.close();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure returns 0 even if some files were already written, so the caller stores
            // no md5 and the ad stays not ready.
            ex.printStackTrace();
            Log.d("InternalAd", "unzip error: " + zipFile);
            total = 0L;
        } finally {
            Log.d("InternalAd", "unzip finish: " + zipFile);

            try {
                // If the ZipFile never opened, zip is null here; the resulting exception is caught
                // and the result is 0.
                zip.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                total = 0L;
            }

        }

        return total; //返回解压保存的文件总大小
    }


    //对外接口
    public boolean hasDownloadedAd() {
        // True if any known ad is unpacked, whatever its weight or daily count, so a true result
        // does not promise that a playable ad exists.
        for (String id : this.adsById.keySet()) {
            if (this.isDownloaded(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns at once. adsById fills later on an OkHttp thread when the response arrives, so calls
     * made right after this see an empty list.
     */
    public void loadAds(String game, Context ctx, Boolean autoDownloadInternalAd, AdEventListener listener) {
        this.context = ctx;
        this.listener = listener;
        // Fresh maps on every call, so download-in-progress marks from earlier calls are dropped.
        // Network threads write them while the game reads them.
        this.adsById = new ConcurrentHashMap(10);
        this.downloadStates = new ConcurrentHashMap(10);

        try {
            JSONObject data = new JSONObject();
            data.put("game_from", game);
            JSONObject json = new JSONObject();
            json.put("requestType", "internalAds/getAds");
            json.put("data", data);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(json));
            OkHttpClient client = (new okhttp3.OkHttpClient.Builder()).connectionSpecs(Arrays.asList(new okhttp3.ConnectionSpec[]{ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS})).build();
            okhttp3.Request req = (new okhttp3.Request.Builder()).url("https://api.service.example/prod").post(body).build();
            Call call = client.newCall(req);
            call.enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    System.out.println(e.getMessage());
                }

                public void onResponse(Call call, final Response response) {
                    if (response.isSuccessful()) {
                        try {
                            Log.d("InternalAd", "internalAds/getAds rsp: " + game);
                            String responseStr = response.body().string();
                            Log.d("InternalAd", "internalAds/getAds rsp: " + responseStr);
                            SharedPreferences sp = InternalAdManager.this.context.getSharedPreferences("InternalAd", 0);
                            JSONObject rsp = new JSONObject(responseStr);
                            int status = rsp.getInt("status");
                            // Status 0 is the only accepted one. With any other status adsById
                            // stays empty, and the cleanup below then clears every cached ad
                            // folder and its stored md5.
                            if (status == 0) {
                                JSONArray ads = rsp.getJSONArray("data");

                                for (int i = 0; i < ads.length(); ++i) {
                                    JSONObject ad = (JSONObject) ads.get(i);
                                    // The numeric id becomes a decimal string that keys adsById,
                                    // the stored md5 and the unpack folder name.
                                    int adId = ad.getInt("id");
                                    String adIds = adId + "";
                                    InternalAdManager.this.adsById.put(adIds, ad);
                                    String md5 = ad.getString("md5");
                                    String existMd5 = sp.getString(adIds, "");
                                    // When the md5 is unchanged, the unpacked files are kept and
                                    // nothing is downloaded. Otherwise the stored md5 is cleared
                                    // so the ad is not ready until a new download finishes. An ad
                                    // skipped here because auto download is off or p is not above
                                    // 0 can still be fetched later by downloadMissingAds.
                                    if (existMd5.equals("") || !existMd5.equals(md5)) {
                                        SharedPreferences.Editor ed = sp.edit();
                                        ed.putString(adIds, "");
                                        ed.commit();
                                        if (autoDownloadInternalAd && ad.getDouble("p") > 0) {
                                            String res = ad.getString("res");
                                            InternalAdManager.this.downloadAd(res, adId + "", md5);
                                        }
                                    }
                                }
                            }

                            String cachePath = InternalAdManager.this.context.getExternalCacheDir().getAbsolutePath();
                            File unzipDir = new File(cachePath + "/InternalAd/");
                            if (unzipDir.exists()) {
                                File[] adDirs = unzipDir.listFiles();
                                File[] arrs = adDirs;

                                for (File adDir : arrs) {
                                    // Any cache entry not named by a current ad id is treated as
                                    // stale, including leftover zip files, and its stored md5 is
                                    // cleared.
                                    if (!InternalAdManager.this.adsById.containsKey(adDir.getName())) {
                                        Log.d("InternalAd", "delete: " + adDir.getName());
                                        SharedPreferences.Editor ed = sp.edit();
                                        ed.putString(adDir.getName(), "");
                                        ed.commit();
                                        if (adDir.isDirectory()) {
                                            File[] fs = adDir.listFiles();
                                            File[] arrs2 = fs;

                                            for (File f : arrs2) {
                                                deleteDir(f);
                                            }
                                            adDir.delete();
                                        } else {
                                            adDir.delete();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // On success the body is consumed and closed by string(); this branch
                        // closes a response whose body is never read.
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts any missing downloads, then draws 0..9999 and compares the draw with the total weight
     * of playable ads, so that total reads as a chance out of 10000. For example, a total of 3000
     * gives true about 30% of the time, and a total of 10000 or more always gives true.
     */
    public boolean shouldShowAd() {
        this.downloadMissingAds();
        if (this.hasDownloadedAd()) {

            double r1 = Math.random() * 10000.0;
            int pValueRandom = (int) r1;
            int pValueInternalAdTotal = this.getTotalProbability();
            Log.d("InternalAd", "pValueRandom = " + pValueRandom + ", pValueInternalAdTotal = " + pValueInternalAdTotal);
            return pValueRandom >= 0 && pValueRandom < pValueInternalAdTotal;
        } else {
            return false;
        }
    }

    //对外接口
    public void showAd(Bitmap bitmap) {
        // When no ad is unpacked at all, nothing happens and the listener is not called.
        if (this.hasDownloadedAd()) {
            int pValueInternalAdTotal = this.getTotalProbability();
            // Draws inside the summed weights, so each ad's chance is its weight over the total.
            // Example: weights 2000 and 1000 give ranges 0..1999 and 2000..2999, in key order.
            // A total of 0 matches no range and reports false.
            double r1 = Math.random() * pValueInternalAdTotal;
            int pValueRandom = (int) r1;
            // Stays null when the total is 0, when an exception breaks the loop, or when no range
            // holds the draw.
            String selectId = null;
            JSONObject selectAd = null;
            int pBegin = 0;

            try {
               for (String id : this.adsById.keySet()) {
                    if (this.canPlay(id)) {
                        JSONObject ad = this.adsById.get(id);
                        int pEnd = pBegin + (int) (ad.getDouble("p") * 10000.0);   //取该广告的概率比例
                        Log.d("InternalAd", "pValueRandom = " + pValueRandom + ", pValueInternalAdTotal = " + pValueInternalAdTotal + ", pBegin = " + pBegin + ", pEnd = " + pEnd);
                        if (pValueRandom >= pBegin && pValueRandom < pEnd) {
                            selectId = id;
                            selectAd = ad;
                            break;
                        }

                        pBegin = pEnd;  // 为下次循环准备
                    }
                }
            } catch (Exception selectAdFail) {
                selectAdFail.printStackTrace();
            }

            if (selectId != null) {
                // The play is counted before the dialog opens, and the impression is reported
                // asynchronously, whatever the user then does.
                recordPlay(selectId);
                reportImpression(selectId);
                InternalAdDialog dialog = new InternalAdDialog(selectAd, this.context, bitmap, this.listener);
                dialog.show();
            } else {
                this.listener.onResult(false);
            }
        }
    }

}
