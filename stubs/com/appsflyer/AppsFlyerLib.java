// Stand-in for the AppsFlyer SDK (ad attribution service): keeps its settings, records each call in
// logcat (tag "AppsFlyer") and sends nothing. The install's uid is made once and kept in the app's
// preferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String mDevKey;
    private String mCustomerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean enabled) {
        Log.i(TAG, "setDebugLog " + enabled);
    }

    /**
     * The listener is ignored and never called here; the AppsFlyer SDK reports conversion data to
     * it.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        Log.i(TAG, "init devKey set");
        return this;
    }

    public void start(Context context) {
        if (mDevKey == null) {
            Log.w(TAG, "start before init: ignored");
            return;
        }
        Log.i(TAG, "start uid=" + getAppsFlyerUID(context) + " customerUserId=" + mCustomerUserId);
    }

    public void setCustomerUserId(String id) {
        mCustomerUserId = id;
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("AF_INSTALLATION", uid).apply();
        }
        return uid;
    }
}
