/*
 * Connects the game's native code to the Java plugins. onCreate starts the plugins in order, and
 * the game calls the static methods to drive the store and internal ads. Every result callback is
 * reposted to the GL thread before its native counterpart is called. The static instance and store
 * fields are shared by those methods, so onCreate must have run before any of them. initStore must
 * have run before buy, subscribe, consume, restore or unsubscribe.
 */
package com.pridelor.bravoslots;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.facebook.CallbackManager;
import com.pridelor.commonlib.FacebookAndroid;
import com.pridelor.commonlib.analytics.PluginAnalytics;
import com.pridelor.commonlib.analytics.PluginFirebase;
import com.pridelor.commonlib.deeplink.PluginDeepLink;
import com.pridelor.commonlib.max.MaxHelper;
import com.pridelor.commonlib.payment.IPurchaseService;
import com.pridelor.commonlib.payment.ISubscriptionService;
import com.pridelor.commonlib.payment.PaymentBase;
import com.pridelor.commonlib.payment.amazon.AmazonPayment;
import com.pridelor.commonlib.payment.google.GooglePayment;
import com.pridelor.commonlib.udid.PluginUDID;
import com.pridelor.commonlib.utils.PluginUtils;
import com.pridelor.commonlib.xlog.PluginXLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import ads.internal.AdEventListener;
import ads.internal.InternalAdManager;

/**
 * The game's activity. It sets every plugin going, hands a tapped push's "type" to the deep-link
 * plugin, and forwards store and internal-ad results to the game on the GL thread.
 */
public class AppActivity extends Cocos2dxActivity implements IPurchaseService, ISubscriptionService, AdEventListener {
    private static AppActivity instance;
    private static PaymentBase store;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so the static methods have an activity as soon as the plugins begin calling
        // back.
        instance = this;
        // MaxHelper needs the activity before the game calls MaxHelper.init.
        MaxHelper.getInstance().registerActivity(this);
        PluginXLog.init();
        PluginUtils.onInit(this);
        PluginAnalytics.init(this);
        PluginFirebase.init(this);
        MyFirebaseMessagingService.init(this);
        PluginDeepLink.getInstance().initDeepLink(this, getPackageName());
        // getStringExtra gives null when the activity was not started from a tapped push.
        PluginDeepLink.setPushData(getIntent().getStringExtra("type"));
        new PluginUDID(this);
        // The same callback manager is given to the Facebook plugin and fed in onActivityResult,
        // so login results reach it.
        callbackManager = CallbackManager.Factory.create();
        new FacebookAndroid(this, callbackManager);
        InternalAdManager.getInstance().loadAds("bravoslots", this, true, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // The check covers results that arrive before the game has called initStore.
        if (store != null) {
            store.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /** Creates the store the game names, "GooglePayment" or "AmazonPayment", and starts it. */
    public static void initStore(String storeName, Object[] skus) {
        List<String> skuList = new ArrayList<>();
        // Skus come from native code as an Object array and each is turned into its string form,
        // so a null element throws NullPointerException.
        for (Object sku : skus) {
            skuList.add(sku.toString());
        }
        // Any name other than "AmazonPayment", null included, picks Google Play billing.
        store = "AmazonPayment".equals(storeName) ? new AmazonPayment(instance, skuList, false)
                : new GooglePayment(instance, skuList, false);
        // The activity itself receives both purchase and subscription results.
        store.addPurchaseListener(instance);
        store.addSubscriptionListener(instance);
        store.init("");
    }

    public static void buy(String sku) {
        store.buy(instance, sku, 1);
    }

    public static void subscribe(String sku, boolean replaceExisting) {
        store.subscribe(instance, sku, 1, replaceExisting);
    }

    public static void consume(String sku) {
        store.consume(sku);
    }

    public static void restore() {
        store.restore();
    }

    public static void unsubscribe(String sku) {
        store.unsubscribe(instance, sku, 0);
    }

    public static boolean shouldShowAd() {
        return InternalAdManager.getInstance().shouldShowAd();
    }

    /** Shows an internal ad over a picture of the game's current screen. */
    public static void showAd() {
        View view = instance.getWindow().getDecorView();
        // A view not yet laid out reports a width or height of 0. Taking the max with 1 keeps
        // createBitmap from throwing on a zero size.
        Bitmap screen = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        // Draws the window's view tree into the bitmap, which becomes the ad dialog's background.
        view.draw(new Canvas(screen));
        InternalAdManager.getInstance().showAd(screen);
    }

    @Override
    public void onInit(final boolean isSuc, final String erroMsg) {
        // Results are posted to the GL thread rather than called directly, so native code receives
        // them on its own thread.
        runOnGLThread(() -> nativeOnPaymentInit(isSuc, erroMsg));
    }

    @Override
    public void onProductConsumed(final String pid, final int state) {
        runOnGLThread(() -> nativeOnProductConsumed(pid, state));
    }

    @Override
    public void onRestored(final String sku, final String userId, final String orderId, final int index, final int amount) {
        runOnGLThread(() -> nativeOnRestored(sku, userId, orderId, index, amount));
    }

    @Override
    public void onProductPurchased(final String sku, final int state, final String userId, final String orderId, final String msg) {
        runOnGLThread(() -> nativeOnProductPurchased(sku, state, userId, orderId, msg));
    }

    @Override
    public void onPricesUpdated(Map<String, String> prices, final String currencyCode) {
        // The map is turned into a JSON string before posting, so later changes to the map cannot
        // reach the native call.
        final String json = new JSONObject(prices).toString();
        runOnGLThread(() -> nativeOnPricesUpdated(json, currencyCode));
    }

    @Override
    public void onSubscriptionPurchased(final String sku, final int state, final String userId, final String orderId, final String msg) {
        runOnGLThread(() -> nativeOnSubscriptionPurchased(sku, state, userId, orderId, msg));
    }

    @Override
    public void onResult(final boolean result) {
        // The activity is the listener passed to loadAds in onCreate. True follows a shown and
        // closed ad, false an ad that could not be picked.
        runOnGLThread(() -> nativeOnInternalAdResult(result));
    }

    /**
     * Each native method is implemented by the game's native library and called only from the
     * runOnGLThread posts above.
     */
    private static native void nativeOnPaymentInit(boolean isSuc, String msg);

    private static native void nativeOnProductConsumed(String sku, int state);

    private static native void nativeOnRestored(String sku, String userId, String orderId, int index, int amount);

    private static native void nativeOnProductPurchased(String sku, int state, String userId, String orderId, String msg);

    private static native void nativeOnPricesUpdated(String pricesJson, String currencyCode);

    private static native void nativeOnSubscriptionPurchased(String sku, int state, String userId, String orderId, String msg);

    private static native void nativeOnInternalAdResult(boolean result);
}
