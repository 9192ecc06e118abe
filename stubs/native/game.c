/*
 * Stand-in for the game's C++ half (the cocos2d-x game code is not rebuilt here).
 * Every `native` method of the Java side is implemented; each one logs its name and its
 * arguments through android.util.Log under the tag "GameNative", e.g.
 * "nativeOnLogin(0, {...})", so a run's logcat and a test's ShadowLog see what reached the game.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* Logs name(args); types holds one letter an argument: S string, I int, Z boolean. */
static void game_log(JNIEnv *env, const char *name, const char *types, ...) {
    char msg[8192];
    size_t len = (size_t) snprintf(msg, sizeof msg, "%s(", name);
    va_list ap;
    va_start(ap, types);
    for (const char *t = types; *t && len < sizeof msg; t++) {
        const char *sep = t == types ? "" : ", ";
        if (*t == 'S') {
            jstring s = va_arg(ap, jstring);
            const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
            len += (size_t) snprintf(msg + len, sizeof msg - len, "%s%s", sep, chars ? chars : "null");
            if (chars) (*env)->ReleaseStringUTFChars(env, s, chars);
        } else if (*t == 'I') {
            len += (size_t) snprintf(msg + len, sizeof msg - len, "%s%d", sep, va_arg(ap, int));
        } else {
            len += (size_t) snprintf(msg + len, sizeof msg - len, "%s%s", sep, va_arg(ap, int) ? "true" : "false");
        }
    }
    va_end(ap);
    if (len < sizeof msg) snprintf(msg + len, sizeof msg - len, ")");
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "GameNative"), (*env)->NewStringUTF(env, msg));
}

#define FN(cls, name) JNIEXPORT void JNICALL Java_##cls##_##name
#define V0(cls, name) FN(cls, name)(JNIEnv *e, jobject o) { game_log(e, #name, ""); }
#define V1(cls, name, t, ty) FN(cls, name)(JNIEnv *e, jobject o, ty a) { game_log(e, #name, t, a); }
#define V2(cls, name, t, ty1, ty2) FN(cls, name)(JNIEnv *e, jobject o, ty1 a, ty2 b) { game_log(e, #name, t, a, b); }
#define V5(cls, name, t, ty1, ty2, ty3, ty4, ty5) \
    FN(cls, name)(JNIEnv *e, jobject o, ty1 a, ty2 b, ty3 c, ty4 d, ty5 f) { game_log(e, #name, t, a, b, c, d, f); }

V2(com_pridelor_commonlib_FacebookAndroid, nativeOnLogin, "IS", jint, jstring)
V2(com_pridelor_commonlib_FacebookAndroid, nativeOnPermission, "IS", jint, jstring)
V2(com_pridelor_commonlib_FacebookAndroid, nativeOnShared, "IS", jint, jstring)
V2(com_pridelor_commonlib_FacebookAndroid, nativeOnAPI, "SS", jstring, jstring)

V1(com_pridelor_commonlib_max_InterstitialAdManager, nativeOnInterstitialAdLoaded, "S", jstring)
V0(com_pridelor_commonlib_max_InterstitialAdManager, nativeOnInterstitialAdDisplayed)
V1(com_pridelor_commonlib_max_InterstitialAdManager, nativeOnInterstitialAdHidden, "S", jstring)
V0(com_pridelor_commonlib_max_InterstitialAdManager, nativeOnInterstitialAdClicked)
V1(com_pridelor_commonlib_max_InterstitialAdManager, nativeOnInterstitialAdLoadFailed, "S", jstring)
V0(com_pridelor_commonlib_max_InterstitialAdManager, nativeOnInterstitialAdDisplayFailed)

V1(com_pridelor_commonlib_max_MaxHelper, nativeOnRevenueRefresh, "S", jstring)

V1(com_pridelor_commonlib_max_RewardedAdManager, nativeOnRewardedAdLoaded, "S", jstring)
V0(com_pridelor_commonlib_max_RewardedAdManager, nativeOnRewardedAdDisplayed)
V1(com_pridelor_commonlib_max_RewardedAdManager, nativeOnRewardedAdHidden, "S", jstring)
V0(com_pridelor_commonlib_max_RewardedAdManager, nativeOnRewardedAdClicked)
V1(com_pridelor_commonlib_max_RewardedAdManager, nativeOnRewardedAdDisplayFailed, "S", jstring)
V0(com_pridelor_commonlib_max_RewardedAdManager, nativeOnRewardedAdLoadFailed)
V1(com_pridelor_commonlib_max_RewardedAdManager, nativeOnUserRewarded, "S", jstring)
V0(com_pridelor_commonlib_max_RewardedAdManager, nativeOnRewardedVideoStarted)
V0(com_pridelor_commonlib_max_RewardedAdManager, nativeOnRewardedVideoCompleted)

V2(com_pridelor_commonlib_utils_PluginUtils, nativeOnStringUpdate, "SS", jstring, jstring)

V2(com_pridelor_bravoslots_AppActivity, nativeOnPaymentInit, "ZS", jboolean, jstring)
V2(com_pridelor_bravoslots_AppActivity, nativeOnProductConsumed, "SI", jstring, jint)
V5(com_pridelor_bravoslots_AppActivity, nativeOnRestored, "SSSII", jstring, jstring, jstring, jint, jint)
V5(com_pridelor_bravoslots_AppActivity, nativeOnProductPurchased, "SISSS", jstring, jint, jstring, jstring, jstring)
V2(com_pridelor_bravoslots_AppActivity, nativeOnPricesUpdated, "SS", jstring, jstring)
V5(com_pridelor_bravoslots_AppActivity, nativeOnSubscriptionPurchased, "SISSS", jstring, jint, jstring, jstring, jstring)
V1(com_pridelor_bravoslots_AppActivity, nativeOnInternalAdResult, "Z", jboolean)
