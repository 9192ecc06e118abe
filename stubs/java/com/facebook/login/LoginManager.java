/*
 * Stand-in for the Facebook SDK's LoginManager: a plain local sign-in. A login signs in the one
 * local user (LocalUser) and grants the asked permissions, added to those the current token holds.
 * Its result goes to the activity that asked, later on the main looper (see CallbackManager), and
 * from its CallbackManager to the registered callback; the current AccessToken and Profile are set
 * just before onSuccess. logOut clears both.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LocalUser;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final String EXTRA_GRANTED = "granted";
    private static final String EXTRA_DECLINED = "declined";
    private static final String EXTRA_ERROR = "error";
    private static LoginManager instance;

    /** Test-only (set by tests through reflection): the next login's outcome, "cancel" or "error"; null signs in. */
    static String nextOutcome;
    /** Test-only: the permissions the user declines at the next login. */
    static Collection<String> nextDeclined = Collections.emptyList();

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** The local sign-in: the user grants every asked permission but those set to be declined. */
    private void logIn(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "login (" + loginBehavior + ") asking " + permissions);
        Intent data = new Intent();
        int resultCode = Activity.RESULT_OK;
        if ("cancel".equals(nextOutcome)) {
            resultCode = Activity.RESULT_CANCELED;
        } else if ("error".equals(nextOutcome)) {
            data.putExtra(EXTRA_ERROR, "Login failed: the sign-in could not be completed");
        } else {
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> declined = new ArrayList<>();
            for (String permission : permissions) {
                (nextDeclined.contains(permission) ? declined : granted).add(permission);
            }
            data.putStringArrayListExtra(EXTRA_GRANTED, granted);
            data.putStringArrayListExtra(EXTRA_DECLINED, declined);
        }
        nextOutcome = null;
        nextDeclined = Collections.emptyList();
        CallbackManager.postActivityResult(activity, CallbackManager.LOGIN_REQUEST_CODE, resultCode, data);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        if (data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            return;
        }
        Set<String> granted = new LinkedHashSet<>();
        Set<String> declined = new LinkedHashSet<>();
        AccessToken previous = AccessToken.getCurrentAccessToken();
        if (previous != null && !previous.isExpired()) {
            granted.addAll(previous.getPermissions());
            declined.addAll(previous.getDeclinedPermissions());
        }
        granted.addAll(data.getStringArrayListExtra(EXTRA_GRANTED));
        declined.addAll(data.getStringArrayListExtra(EXTRA_DECLINED));
        declined.removeAll(granted);

        LocalUser user = LocalUser.get();
        AccessToken token = new AccessToken(user.id, granted, declined);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(user.id, user.name, Uri.parse(user.pictureUrl)));
        callback.onSuccess(new LoginResult(token));
    }
}
