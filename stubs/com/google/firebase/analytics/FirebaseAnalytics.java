// Stand-in for Firebase Analytics (analytics service): records what it is given in logcat (tag
// "FirebaseAnalytics") and sends nothing. The app instance id is made once and kept in the app's
// preferences; while collection is disabled events are dropped and the id is null.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;
    private final SharedPreferences mPrefs;

    private FirebaseAnalytics(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics(context);
        }
        return sInstance;
    }

    private boolean collecting() {
        return mPrefs.getBoolean("collection_enabled", true);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, (collecting() ? "logEvent " : "dropped (collection disabled) ") + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mPrefs.edit().putBoolean("collection_enabled", enabled).apply();
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }

    public Task<String> getAppInstanceId() {
        if (!collecting()) {
            return new Task<>(null, null);
        }
        String id = mPrefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString("app_instance_id", id).apply();
        }
        return new Task<>(id, null);
    }
}
