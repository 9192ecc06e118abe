/*
 * Bridges Facebook login, permission requests, Graph API calls, link sharing and app-event logging
 * between Cocos2d-x native code and the Facebook SDK. The constructor records itself in the static
 * _self and registers login and share callbacks on the given CallbackManager. Every static method
 * dereferences _self, so an instance must be built first. Login and permission requests share one
 * LoginManager callback, and _tag_per, set by whichever request method ran last, decides whether
 * results reach nativeOnLogin or nativeOnPermission. Results are handed to the native methods on
 * the GL thread through runOnGLThread.
 */
package com.pridelor.commonlib;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class FacebookAndroid{
    private static String TAG = "Facebook";
    /**
     * The single live instance; static methods and callbacks reach the activity and the request
     * state through it, and a later construction replaces it.
     */
    private static FacebookAndroid _self;
    private Cocos2dxActivity _activity;

    // const value for login cb
    private static final int FB_LOGIN_SUCCESS = 0;
    private static final int FB_LOGIN_CANCELLED = 1;
    private static final int FB_LOGIN_FAILED = 2;
    /**
     * Reported when login finishes but the token lists any declined permission; the message still
     * carries the profile JSON.
     */
    private static final int FB_LOGIN_AUTH_FAILED = 3;
    private static final int FB_LOGIN_ALREADY_LOGIN = 4;

    // const value for share cb
    private final int FB_SHARE_SUCCESS = 0;
    private final int FB_SHARE_CANCELLED = 1;
    private final int FB_SHARE_FAILED = 2;

    //const value for request permission cb
    private static final int FB_REQUEST_PERMISSION_SUCCESS_ALL = 0;
    /**
     * Reported when at least one requested permission comes back declined.
     */
    private static final int FB_REQUEST_PERMISSION_SUCCESS_PARTIAL = 1;
    private static final int FB_REQUEST_PERMISSION_CANCELLED = 2;
    private static final int FB_REQUEST_PERMISSION_FAILED = 3;

    /**
     * Holds either "Login" or "Permission". The success, error and cancel handlers branch on it,
     * so it must be set before the LoginManager call whose outcome they report.
     */
    private String _tag_per = "Login";
    /**
     * The permissions of the latest permission request; each request starts it afresh. A successful
     * permission result counts the declines among them.
     */
    private ArrayList<String> _requestpermissions = new ArrayList<>();
    /**
     * Declined count for the latest permission request: each request resets it to 0, and
     * loginOnSuccess adds one for each requested permission found in the token's declined set.
     */
    private int Per_num = 0;

    public FacebookAndroid(Cocos2dxActivity activity, CallbackManager mCallbackManager) {
        // _self is set before any callback is registered, because the callbacks and every static
        // method read state through it.
        _self = this;
        _activity = activity;

        //login callback
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login or permission grant is not reported yet. getLoginInfo first
                // fetches the profile and then calls loginOnSuccess, so a failed fetch is reported
                // as an error instead.
                getLoginInfo(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                loginOnCancel();
            }

            @Override
            public void onError(FacebookException error) {
                loginOnError(error);
            }
        });

        //share callback
        ShareDialog mShareDialog = new ShareDialog(_self._activity);
        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {

            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {
                Log.d(TAG, "onSuccess: share suc!");
                // runOnGLThread queues the native call onto the Cocos2d-x GL thread instead of
                // making it from the SDK's callback thread.
                _self._activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnShared(FB_SHARE_SUCCESS, "share success");
                    }
                });
            }
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: user share cancelled!");
                _self._activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnShared(FB_SHARE_CANCELLED,"user share cancelled!");
                    }
                });
            }
            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "onError: " + error);
                _self._activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnShared(FB_SHARE_FAILED, "failed");
                    }
                });
            }
        });
    }

    /**
     * Implemented in native code; the int argument is one of the matching constant groups above,
     * and msg is readable detail or JSON.
     */
    native private static void nativeOnLogin(int errorCode, final String msg);

    native private static void nativeOnPermission(int errorcode, final String msg);

    native private static void nativeOnShared(int errorCode, final String msg);


    /**
     * Receives the caller's tag together with either the response JSON or the error text from api.
     */
    native private static void nativeOnAPI(String tag, String msg);

    /**
     * A new logger is made on each call, and valueToSum is attached to the named event.
     */
    public static void logEvent(String evnetname, double valueToSum){
        AppEventsLogger  logger = AppEventsLogger.newLogger(_self._activity);
        logger.logEvent(evnetname,valueToSum);
    }

    /**
     * Currency.getInstance needs an ISO 4217 code such as "USD" and throws
     * IllegalArgumentException otherwise. BigDecimal.valueOf goes through Double.toString, so 0.99
     * stays 0.99 instead of the double's long binary expansion.
     */
    public static void logPurchase(double amountFloat,String currency){
        Currency curency = Currency.getInstance(currency);
        BigDecimal amount = BigDecimal.valueOf(amountFloat);
        AppEventsLogger logger = AppEventsLogger.newLogger(_self._activity);
        logger.logPurchase(amount,curency);
    }

    public static void api(final String requestpath, String method, HashMap<String, String> params, final String tag) {
        // Without a valid token the call returns, and the native side receives no nativeOnAPI
        // result at all.
        if (!isLoggedIn()) {
            return;
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        requestpath.equals("me");

        GraphRequest graphRequest = GraphRequest.newGraphPathRequest(
                accessToken,
                requestpath,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // A reply with a JSON body goes back as that JSON, and otherwise the
                        // error's text is sent. Both carry the caller's tag so native code can
                        // match the answer to its request.
                        final JSONObject json = response.getJSONObject();
                        if (json != null) {
                            _self._activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    String info = json.toString();
                                    nativeOnAPI(tag, info);
                                }
                            });
                        } else {
                            final String error = response.getError().toString();

                            _self._activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnAPI(tag, error);
                                }
                            });
                        }
                    }
                });

        // params must not be null. Each entry becomes a string parameter, and an empty map leaves
        // the request's parameters untouched.
        if (!params.isEmpty()){
            Bundle graphParams = new Bundle();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                graphParams.putString(entry.getKey().toString(), entry.getValue().toString());
            }

            graphRequest.setParameters(graphParams);
        }

        // Only the exact upper-case names GET, POST and DELETE are recognized; any other string
        // leaves the method the request was created with.
        if (method.equals("GET")) {
            graphRequest.setHttpMethod(HttpMethod.GET);
        } else if (method.equals("POST")) {
            graphRequest.setHttpMethod(HttpMethod.POST);
        } else if (method.equals("DELETE")) {
            graphRequest.setHttpMethod(HttpMethod.DELETE);
        }

        graphRequest.setTag(tag);
        graphRequest.executeAsync();
    }

    /**
     * 设置Login类型
     * 0 : NATIVE_WITH_FALLBACK
     * 1 : WEB_ONLY
     * 2 : DEVICE_AUTH
     * 3 : WEB_VIEW_ONLY
     */
    public static void loginBehavior(int type) {
        switch (type) {
            case 0:
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                break;

            case 1:
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
                break;

            case 2:
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.DEVICE_AUTH);
                break;

            case 3:
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
                break;

            // Any other number leaves the behavior that was set before.
            default:
                break;
        }
    }


    /**
     * 用户权限申请
     */
    public static void logInWithReadPermissions(Object[] permissions) {
        // The tag is set first so that the shared login callbacks report through nativeOnLogin.
        _self._tag_per = "Login";
        // A valid token short-circuits the flow: native code gets FB_LOGIN_ALREADY_LOGIN and no
        // dialog opens.
        if (isLoggedIn()) {
            _self._activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnLogin(FB_LOGIN_ALREADY_LOGIN, "alredy login");
                }
            });

            return;
        }

        // Each element is converted with toString, so native strings or any other objects become
        // permission names.
        Collection<String>  permissionList = new ArrayList<>();
        for(int i = 0; i < permissions.length; i++) {
            permissionList.add(permissions[i].toString());
        }
        // The LoginManager flow starts on the UI thread, and its result comes back through the
        // callbacks registered in the constructor.
        _self._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithReadPermissions(_self._activity, permissionList);
            }
        });
    }

    /**
     * 用户权限申请
     */
    public static void logInWithPublishermissions(Object[] permissions) {
        // Same flow as logInWithReadPermissions, but it asks for publish permissions.
        _self._tag_per = "Login";
        if (isLoggedIn()) {
            _self._activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnLogin(FB_LOGIN_ALREADY_LOGIN, "alredy login");
                }
            });

            return;
        }

        Collection<String>  permissionList = new ArrayList<>();
        for(int i = 0; i < permissions.length; i++) {
            permissionList.add(permissions[i].toString());
        }
        _self._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithPublishPermissions(_self._activity, permissionList);
            }
        });
    }

    /**
     * 获得已授权的权限列表
     */
    public static Object[] getPermissions() {
        // Logged out gives an empty array; otherwise the token's granted permissions come back in
        // the set's iteration order.
        if (!isLoggedIn()) {
            return new Object[0];
        }

        return AccessToken.getCurrentAccessToken().getPermissions().toArray();
    }

    /**
     * 判断用户是否拥有某种权限
     */
    public static boolean hasPermission(String permission) {
        if (!isLoggedIn()) {
            return false;
        }

        // 判断是不是已授权的权限
        return AccessToken.getCurrentAccessToken().getPermissions().contains(permission);
    }

    /**
     * 判断用户是否拥有某几种权限
     */
    public static boolean hasPermission(Object[] permissions) {
        // Every listed permission must be granted, and an empty array yields true once logged in.
        // For ["email", "public_profile"] with only public_profile granted, the loop stops at
        // "email" and returns false.
        if (!isLoggedIn()) {
            return false;
        }

        Collection<String>  permissionList = new ArrayList<>();
        for(int i = 0; i < permissions.length; i++) {
            permissionList.add(permissions[i].toString());
        }
        Iterator<String>  iterator = permissionList.iterator();
        while (iterator.hasNext()) {
            if (!hasPermission(iterator.next())) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断用户是否已登录
     */
    public static boolean isLoggedIn() {
        // AccessToken是用于连接后端中，验证用户身份的Token
        // Login之后便会生成AccessToken
        // Token若过期则无法连接API
        // 判断手机中的Token是否过期
        Log.d(TAG, "isLoggerIn" + ((AccessToken.getCurrentAccessToken() != null) && (!AccessToken.getCurrentAccessToken().isExpired())));

        // A null token short-circuits the check before isExpired is called.
        return (AccessToken.getCurrentAccessToken() != null)
                && (!AccessToken.getCurrentAccessToken().isExpired());
    }

    /**
     * 用户登出
     */
    public static void logout() {
        // Logout runs on the UI thread and sends no native callback.
        _self._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logOut();
            }
        });
    }


    /**
     * 获取用户id
     */
    public static String getUserID() {
        // Returns an empty string, never null, when there is no current profile.
        if (Profile.getCurrentProfile() != null) {
            String id = Profile.getCurrentProfile().getId();
            Log.d(TAG, "getUserID: " + id);

            return id;
        }

        return "";
    }



    /**
     * 获取用户姓名
     */
    public static String getUserName() {
        if (Profile.getCurrentProfile() != null) {
            String name = Profile.getCurrentProfile().getName();
            Log.d(TAG, "getUserName: " + name);

            return name;
        }

        return "";
    }

    /**
     * 获取用户头像URL
     */
    public static String getUserPhotoUrl(int w, int h, int size) {
        // w and h go to getProfilePictureUri as the requested picture size; an empty string means
        // there is no current profile.
        if (Profile.getCurrentProfile() != null) {
            String url = Profile.getCurrentProfile().getProfilePictureUri(w, h).toString();
            Log.d(TAG, "getUserUrl: " + url);

            return url;
        }

        return "";
    }


    /**
     * 用户请求权限
     */
    public static void requestPublisPermission(Object[] permissions) {
        // Switches the shared callbacks to permission reporting and starts a fresh record. The
        // count and list are cleared, then filled with this request's permissions so
        // loginOnSuccess can check them against the declined set.
        _self._tag_per = "Permission";
        _self.Per_num = 0;
        _self._requestpermissions.clear();
        Collection<String>  permissionList = new ArrayList<>();

        for(int i = 0; i < permissions.length; i++) {
            permissionList.add(permissions[i].toString());
            _self._requestpermissions.add(permissions[i].toString());
        }

        LoginManager.getInstance().logInWithPublishPermissions(_self._activity, permissionList);
    }

    /**
     * Read-permission counterpart of requestPublisPermission, with the same reset of tag, count
     * and list.
     */
    public static void requestReadPermission(Object[] permissions) {
        _self._tag_per = "Permission";
        _self.Per_num = 0;
        _self._requestpermissions.clear();
        Collection<String>  permissionList = new ArrayList<>();

        for(int i = 0; i < permissions.length; i++) {
            permissionList.add(permissions[i].toString());
            _self._requestpermissions.add(permissions[i].toString());
        }

        LoginManager.getInstance().logInWithReadPermissions(_self._activity, permissionList);
    }

    /**
     * 分享Url的API
     */
    public static void shareLink(final String url, int type) {
        // Builds link-only share content and opens the share dialog on the UI thread.
        _self._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();

                ShareDialog.show(_self._activity, shareLinkContent);
            }
        });
    }



    /**
     * 登录和授权的成功回调
     */
    private void loginOnSuccess(final String userinfo) {
        // In Login mode, any declined permission on the token, requested or not, turns the result
        // into FB_LOGIN_AUTH_FAILED.
        if(_self._tag_per.equals("Login")) {
            Log.d(TAG, "onSuccess: login suc!");
            _self._activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (AccessToken.getCurrentAccessToken().getDeclinedPermissions().isEmpty()) {
                        nativeOnLogin(FB_LOGIN_SUCCESS, userinfo);
                    } else {
                        nativeOnLogin(FB_LOGIN_AUTH_FAILED, userinfo);
                    }
                }
            });
        } else if(_self._tag_per.equals("Permission")) {
            Log.d(TAG, "onSuccess: permission suc!");
            _self._activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Set<String> declinedPermissions = AccessToken.getCurrentAccessToken().getDeclinedPermissions();
                    // Only permissions from the latest request are counted: requesting ["email",
                    // "user_friends"] with user_friends declined gives Per_num 1 and
                    // FB_REQUEST_PERMISSION_SUCCESS_PARTIAL.
                    for(int i = 0; i < _requestpermissions.size(); i++) {
                        if(declinedPermissions.contains(_requestpermissions.get(i))){
                            _self.Per_num++;
                        }
                    }
                    if (_self.Per_num==0) {
                        nativeOnPermission(FB_REQUEST_PERMISSION_SUCCESS_ALL, "onSuccess: permission suc");
                    } else {
                        nativeOnPermission(FB_REQUEST_PERMISSION_SUCCESS_PARTIAL, " permission auth failed success");
                    }
                }
            });
        }

    }

    /**
     * 登录和权限申请的失败回调函数
     */
    private void loginOnError(final FacebookException error) {
        // The message is the tag and the error joined by a colon, such as "Login:" followed by the
        // error text.
        if(_self._tag_per.equals("Login")) {
            Log.d(TAG, "onError: " + error);
            _self._activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnLogin(FB_LOGIN_FAILED, _self._tag_per + ":" + String.valueOf(error));
                }
            });
        } else if(_self._tag_per.equals("Permission")) {
            Log.d(TAG, "onError: " + error);
            _self._activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnPermission(FB_REQUEST_PERMISSION_FAILED, _self._tag_per + ":" + String.valueOf(error));
                }
            });
        }
    }

    /**
     * 登录和权限申请的取消回调函数
     */
    private void loginOnCancel() {
        // Only Login and Permission modes report, and each maps to its own cancelled code.
        if(_self._tag_per.equals("Login")) {
            Log.d(TAG, "onCancel: user login cancelled!");
            _self._activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnLogin(FB_LOGIN_CANCELLED, "onCancel: user login cancelled!");
                }
            });
        } else if(_self._tag_per.equals("Permission")) {
            _self._activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnPermission(FB_REQUEST_PERMISSION_CANCELLED,"premission cancelled");
                }
            });
        }
    }


    /**
     * Fetches the listed profile fields after a successful login. Native code receives the whole
     * JSON object. When the response has no object, the request's error goes to loginOnError.
     */
    public void getLoginInfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        // 解析返回的JSON数据
                        if (object != null) {
                            String id = object.optString("id");
                            String username = object.optString("name");
                            String gender = object.optString("gender");
                            String email = object.optString("email");

                            String sURL = object.optJSONObject("picture")
                                    .optJSONObject("data").optString("url");
                            String locale = object.optString("locale");

                            loginOnSuccess(object.toString());
                        } else {
                            // loginOnError branches on _tag_per, so a failed profile fetch during
                            // a permission request is reported as a permission failure.
                            loginOnError(new FacebookException(String.valueOf(response.getError())));
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // The reply holds only these fields, and optString gives an empty string for any field the
        // reply lacks.
        parameters.putString("fields", "id,name,email,picture,locale,age_range");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
