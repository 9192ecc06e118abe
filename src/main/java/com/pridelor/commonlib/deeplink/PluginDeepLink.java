/*
 * Captures deep-link parameters from the launching intent and reports the install to a remote
 * verification endpoint once per installation. initDeepLink copies the intent's query parameters
 * into static strings and a JSON string, then opens the preferences file. Unless a stored flag
 * says verification already finished, it starts a background thread that polls the endpoint until
 * the response has a "state" field. Static getters hand these values to the game, and the clean
 * methods reset them after use. getDeepLinkInstallChannel reads the preferences opened by
 * initDeepLink, so that method must run first.
 */
package com.pridelor.commonlib.deeplink;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginDeepLink{
	private static final String LOG_TAG = "DeepLink";
	final public String DL_KEY_State = "deeplink_state";
	final public String PREFS_NAME = "deeplink_prefs";
	public static final String DL_KEY_InstallChannel = "deeplink_installchannel";
	private boolean DeepLinkState = false;
	private static SharedPreferences mPreferences;
	public static String DeepLinkData = "";
	public static String DeepLink_UserInfo = "";
	public static String DeepLink_Code = "";
    public static String DeepLink_Channel = "";
	public static String DeepLink_FriendInviteCode = "";
	public static String PushData = "";
	private int requestTimes = 0;
	public Activity activity = null;
	private String packageName = "";
	private String productName = "bravoslots";

	private static PluginDeepLink instance;

	public static PluginDeepLink getInstance(){
		if(instance == null){
			instance = new PluginDeepLink();
		}
		return instance;
	}

	public PluginDeepLink(){

	}

	public void initDeepLink(Activity activity , String packageName){
		this.activity = activity;
		this.packageName = packageName;

		getDataFromDeepLink();

		// Mode 0 is MODE_PRIVATE. The preferences are opened before postBackDeepLink starts,
		// because its thread writes to them.
		mPreferences = this.activity.getSharedPreferences(PREFS_NAME, 0);

		DeepLinkState = mPreferences.getBoolean(DL_KEY_State, false);
		if (!DeepLinkState) {
			postBackDeepLink();
		}
	}

	public void getDataFromDeepLink() {
		try {
			Uri data = this.activity.getIntent().getData();
			if(data==null) return;
			// getQueryParameter returns null for a missing parameter, so these fields can become
			// null rather than stay empty. An opaque URI makes it throw, which the catch below
			// logs. For "?code=ab&channel=x", DeepLinkData holds code "ab" and channel "x"; with a
			// repeated name only the first value is kept.
			DeepLink_UserInfo = data.getQueryParameter("userInfo");
			DeepLink_Code = data.getQueryParameter("code");
			DeepLink_Channel = data.getQueryParameter("channel");
			DeepLink_FriendInviteCode = data.getQueryParameter("friendInviteCode");
			JSONObject object = new JSONObject();
			for (String key : data.getQueryParameterNames()) {
				object.put(key, data.getQueryParameter(key));
			}
			DeepLinkData = object.toString();
		}catch (Exception e) {
			Log.e(LOG_TAG, "getDataFromDeepLink: ", e);
		}
	}

	private void postBackDeepLink(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The first attempt is immediate and later ones wait 2 seconds. The loop ends only
				// when a response contains a "state" field or the thread is interrupted during the
				// sleep. Network failures, HTTP error codes and non-JSON bodies all lead to
				// another attempt.
				while (!DeepLinkState) {
					if (requestTimes > 0){
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							break;
						}
					}
					HttpURLConnection conn = null;
					try {
						requestTimes ++ ;
						String urlStr = "https://dl.linkservice.example/verifydeeplink.php?appname=" + productName + "&packagename=" + packageName + "&device=Android&version=" + Build.VERSION.RELEASE;
						URL url = new URL(urlStr);
						conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
						conn.setRequestMethod("GET");
						conn.setRequestProperty("User-DeepLink", "User-DeepLink");
						conn.getResponseCode();
						// For an error status, getInputStream throws IOException, which is caught
						// below, so only successful responses are parsed.
						BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String line = null;
						StringBuffer sb = new StringBuffer();
						while ((line = in.readLine()) != null) {
							sb.append(line);
						}
						in.close();
						try {
							JSONObject jsonObject = new JSONObject(sb.toString());
							if (jsonObject.has("state")) {
								// The channel is saved only for state 1 with a channel field, but
								// any state value marks verification done. After that, later
								// launches never send the request again.
								if (jsonObject.getInt("state") == 1 && jsonObject.has("channel")) {
									String channel = jsonObject.getString("channel");
									SharedPreferences.Editor editor = mPreferences.edit();
									editor.putString(DL_KEY_InstallChannel, channel);
									editor.commit();
								}
								DeepLinkState = true;
								SharedPreferences.Editor editor = mPreferences.edit();
								editor.putBoolean(DL_KEY_State, true);
								editor.commit();
							}
						} catch (JSONException e) {
						}
					} catch (MalformedURLException mue) {
						mue.printStackTrace();
					} catch (ProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (conn != null) conn.disconnect();
					}
				}
			}
		}).start();
	}

	public static void setPushData(String data){
		// Null or empty input is ignored, leaving any earlier push data in place.
		if(data == null || data.equals("")) return;
		try {
			PushData = data;
		}catch (Exception e) {
			Log.e(LOG_TAG, "setDeepLinkWithPushData: ", e);
		}
	}

	public static String getDeepLinkData() {
		Log.d(LOG_TAG, "getDeepLinkData: " + DeepLinkData);
		return DeepLinkData;
	}

	public static String getDeepLinkUserInfo() {
		Log.d(LOG_TAG, "getDeepLinkUserInfo: " + DeepLink_UserInfo);
		return DeepLink_UserInfo;
	}

	public static String getDeepLinkCode() {
		Log.d(LOG_TAG, "getDeepLinkCode: " + DeepLink_Code);
		return DeepLink_Code;
	}

	public static String getDeepLinkChannel() {
		Log.d(LOG_TAG, "getDeepLinkChannel: " + DeepLink_Channel);
		return DeepLink_Channel;
	}

	public static String getPushData() {
		Log.d(LOG_TAG, "getPushData: " + PushData);
		return PushData;
	}

	public static void cleanDeepLinkCode(){
		Log.d(LOG_TAG, "cleanDeepLinkCode");
		// Clears code and channel only; user info, invite code and DeepLinkData keep their values.
		DeepLink_Code = "";
		DeepLink_Channel = "";
	}

	public static void cleanPushData() {
		Log.d(LOG_TAG, "cleanPushData");
		PushData = "";
	}

	public static String getDeepLinkInstallChannel(){
		// Logs the preference key name, not the stored value. Returns "" when no channel has been
		// saved.
		Log.d(LOG_TAG, "getDeepLinkInstallChannel: "+DL_KEY_InstallChannel);
		return mPreferences.getString(DL_KEY_InstallChannel, "");
	}

	public static String getDeepLinkFriendInviteCode(){
		Log.d(LOG_TAG, "getDeepLinkFriendInviteCode: " + DeepLink_FriendInviteCode);
		return DeepLink_FriendInviteCode;
	}

	public static void cleanDeepLinkFriendInviteCode(){
		Log.d(LOG_TAG, "cleanDeepLinkFriendInviteCode");
		DeepLink_FriendInviteCode = "";
	}
}
