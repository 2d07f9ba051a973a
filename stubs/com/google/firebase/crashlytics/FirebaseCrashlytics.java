// Stand-in for Firebase Crashlytics (crash reporting service): records what it is given in logcat
// (tag "FirebaseCrashlytics") and sends nothing. An uncaught exception leaves a marker in the app's
// files, which the next execution reports through didCrashOnPreviousExecution.
package com.google.firebase.crashlytics;

import android.app.ActivityThread;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics sInstance;
    private final boolean mCrashedBefore;
    private volatile boolean mCollectionEnabled = true;

    private FirebaseCrashlytics() {
        File marker = new File(ActivityThread.currentApplication().getFilesDir(), ".crashlytics_crashed");
        mCrashedBefore = marker.delete();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (mCollectionEnabled) {
                Log.e(TAG, "fatal exception recorded", e);
                try {
                    marker.createNewFile();
                } catch (IOException ignored) {
                    // nothing to report next time
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public void log(String message) {
        Log.i(TAG, "log " + message);
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "setUserId " + identifier);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "setCustomKey " + key + "=" + value);
    }

    public void recordException(Throwable throwable) {
        Log.i(TAG, "recordException " + throwable);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // The flag lives only in this object, so each launch starts with collection on; Firebase
        // Crashlytics instead keeps this setting across launches.
        mCollectionEnabled = enabled;
        Log.i(TAG, "setCrashlyticsCollectionEnabled " + enabled);
    }

    public boolean didCrashOnPreviousExecution() {
        return mCrashedBefore;
    }
}
