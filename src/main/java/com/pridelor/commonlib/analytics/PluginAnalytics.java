/*
 * Forwards game analytics calls to the Adjust and Facebook SDKs. init stores the activity that
 * every other method except getADId relies on, so init must run first. The tracking methods
 * prepare their string arguments on the calling thread and then post the SDK call to the UI thread
 * through runOnUiThread. Conversion or posting failures are caught and printed, so a bad argument
 * drops the event without reaching the caller.
 */
package com.pridelor.commonlib.analytics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PluginAnalytics {

    static String TAG = "PluginAnalytics";
    @SuppressLint("StaticFieldLeak")
    private static Cocos2dxActivity activity;

    public static void init(Cocos2dxActivity activity)
    {
        PluginAnalytics.activity = activity;
        Log.d("ADJUST", "ADID: "+Adjust.getAdid());
    }

    public static void adjustEvent(final String eventName)
    {
        try
        {
            // The try only covers building and posting the Runnable. If init has not run, activity
            // is null and the NullPointerException is caught here. Errors thrown later inside
            // run() happen on the UI thread and are not caught by this block.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Adjust.trackEvent(new AdjustEvent(eventName));
                }
            });
            Log.i(TAG, "AdjustEvent: " + eventName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void adjustIapEvent(final String eventName, final String value, final String currency)
    {
        try
        {
            // Comma decimals are normalised, so "4,99" becomes "4.99". A value with a thousands
            // separator, such as "1,234.50", becomes "1.234.50" and fails to parse below.
            final String v = value.replace(',', '.');
            final String c = currency.toUpperCase();
            // Parsed here, inside the catch, so a value such as "$4.99" skips the event.
            final double revenue = Double.parseDouble(v);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdjustEvent at = new AdjustEvent(eventName);
                    at.setRevenue(revenue, c);
                    Adjust.trackEvent(at);
                }
            });
            Log.i(TAG, "AdjustIapEvent: " + eventName + " " + v + " " + currency);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setAdjustUserId(final String userId)
    {
        try
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Adjust.addSessionPartnerParameter("user_id", userId);
                }
            });
            Log.i(TAG, "setAdjustUserId: " + userId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getADId()
    {
        return Adjust.getAdid();
    }

    public static void facebookEvent(final String eventName, final String keys, final String values)
    {
        try
        {
            // String.split drops trailing empty strings and turns "" into a one-element array.
            // Keys "a,b" with values "1,2" pair up as a=1 and b=2, while "" with "" both give
            // length 1 and pass this check.
            final String[] keyArray = keys.split(",");
            final String[] valueArray = values.split(",");
            if(keyArray.length != valueArray.length)
            {
                Log.e(TAG, "FacebookEvent: length of keys and values does not eq");
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppEventsLogger logger = AppEventsLogger.newLogger(activity.getApplicationContext());
                    Bundle params = new Bundle();
                    // Covers the empty case the length check lets through: keys "a" with values ""
                    // both split to length 1, so with either string empty no parameters are added
                    // and the event is logged with an empty Bundle.
                    if(!keys.equals("") && !values.equals(""))
                    {
                        for (int i = 0; i < keyArray.length; i ++)
                        {
                            params.putString(keyArray[i], valueArray[i]);
                        }
                    }
                    logger.logEvent(eventName, params);
                }
            });

            Log.i(TAG, "FacebookEvent: " + eventName + " " + keys + " " + values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getAmazoneAdid()
    {
        // Reads through the stored activity's base context, so init must have run.
        return Adjust.getAmazonAdId(activity.getBaseContext());
    }

    public static void facebookManualIAPEvent(final String eventType, final String value, final String currencyCode)
    {
        try
        {
            final String v = value.replace(',', '.');
            final String c = currencyCode.toUpperCase();
            // BigDecimal.valueOf goes through Double.toString, so "4.99" gives exactly 4.99 rather
            // than the binary expansion of the double.
            final BigDecimal d = BigDecimal.valueOf(Double.parseDouble(v));
            // Currency.getInstance accepts only ISO 4217 codes; the uppercasing above lets "usd"
            // pass, while an unknown code throws here and the event is skipped.
            final Currency currency = Currency.getInstance(c);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppEventsLogger logger = AppEventsLogger.newLogger(activity.getApplicationContext());
                    Bundle params = new Bundle();
                    params.putString("type", eventType);
                    logger.logPurchase(d, currency, params);

                    // Logged from inside run(), so this line appears only once the UI thread has
                    // made the purchase call.
                    Log.i(TAG, "FacebookManualIAPEvent: " + eventType + " " + v + " " + c);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
