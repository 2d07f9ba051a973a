/*
 * Typed read and write helpers over one private preferences file, always opened through the
 * application context so any context reaches the same store. Reads return "", false or 0 for a
 * missing key, so a missing key cannot be told apart from a stored default.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储
 */
public class ZTSharedPrefs {
    private static final String NAME = "ztsdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putPair(Context context, String key, String value) {
        // apply makes the value visible to the next read at once but writes to disk
        // asynchronously, so a process that dies first can lose it.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putPair(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putPair(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
