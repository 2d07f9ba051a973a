/*
 * Keeps the data SDK's string values in one private SharedPreferences file, "gadc_prefs", opened
 * through the application context. Channel JSON and ad id have named accessors, and other keys go
 * through the package-level getString and putString. A key that was never written reads as an
 * empty string.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据 SDK 的本地存储：渠道数据与广告 id，没有时为空串
 */
public class GADCPreferences {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("gadc_prefs", Context.MODE_PRIVATE);
    }

    public static String getChannelJson(Context context) {
        return prefs(context).getString("channel_json", "");
    }

    public static void setChannelJson(Context context, String channelJson) {
        putString(context, "channel_json", channelJson);
    }

    public static String getAdId(Context context) {
        return prefs(context).getString("ad_id", "");
    }

    public static void setAdId(Context context, String adId) {
        putString(context, "ad_id", adId);
    }

    static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a read right afterwards already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
