/*
 * Holds the SDK's endpoint URLs and preference key names, and opens a private SharedPreferences
 * file on first use; the channel id is the only value written here.
 */
package com.brivovia.payment.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovia.payment.lib.context.GlobalVars;

public class SdkPrefs
{
    public static final String API_URL = "https://payment.example/sdk/api.htm";
    public static final String LOG_URL = "http://sdk.payment.example/sdk/log.htm";
    public static final String SMS_SEND_TIME_KEY = "SMSSendTime";
    public static final String LAST_SEND_TIME_KEY = "lastSendTime";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String SHARED_CHANNEL_ID_KEY = "shared_channel_id";
    public static final String KEY_CHANNEL_ID = "key_channel_id";
    public static final String KEY_UUID = "key_uuid";
    public static final String PAY_TYPE_KEY = "pay_type";
    public static final String COUNTRY_VALUE_KEY = "country_value";
    public static final String CURRENCY_VALUE_KEY = "currency_value";
    
    public static final String SCREEN_ORIENTATION_KEY = "screen_orientation";

    private static final String PREFS_NAME = "com.brivovia.payment.sdk.pref";
    private static SharedPreferences prefs = null;

    private static synchronized void initPrefs()
    {
        // Opens the file once from the application context. While GlobalVars.appContext is null,
        // prefs stays null and the next call tries again.
        if (prefs == null && GlobalVars.appContext != null)
        {
            prefs = GlobalVars.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public synchronized static void saveChannelId(String channelId)
    {
        if (prefs == null)
        {
            initPrefs();
        }
        // Precondition: GlobalVars.appContext must be set before the first save, since prefs is
        // only created when it is non-null.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(SdkPrefs.KEY_CHANNEL_ID, channelId);
        // commit writes to disk synchronously and returns whether the write succeeded; that result
        // is not checked here.
        edit.commit();
    }
}
