/*
 * Stand-in for the Facebook SDK's ShareDialog: a plain local share. Showing it posts the link as
 * the signed-in local user (logged through android.util.Log, tag "ShareDialog") and the share
 * succeeds; the result goes to the activity, later on the main looper (see CallbackManager), and
 * from its CallbackManager to the registered callback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LocalUser;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final String TAG = "ShareDialog";
    private static final String EXTRA_POST_ID = "post_id";
    private static int postCount;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static void show(Activity activity, ShareLinkContent content) {
        new ShareDialog(activity).show(content);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(CallbackManager.SHARE_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareLinkContent content) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        String userId = token != null ? token.getUserId() : LocalUser.get().id;
        String postId = userId + "_" + (++postCount);
        Log.i(TAG, "shared " + content.getContentUrl() + " as post " + postId);
        Intent data = new Intent().putExtra(EXTRA_POST_ID, postId);
        CallbackManager.postActivityResult(activity, CallbackManager.SHARE_REQUEST_CODE, Activity.RESULT_OK, data);
    }
}
