/*
 * Thin wrappers that route SDK logging to GiantSDKLog and post short toasts onto the main thread.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * SDK 通用工具：日志与提示
 */
public class ZTGiantCommonUtils {

    public static class ZTLog {
        /**
         * Tag used by the one-argument d overload.
         */
        private static final String TAG = "ZTLog";

        public static void d(String msg) {
            GiantSDKLog.getInstance().d(TAG, msg);
        }

        public static void d(String tag, String msg) {
            GiantSDKLog.getInstance().d(tag, msg);
        }

        public static void i(String tag, String msg) {
            GiantSDKLog.getInstance().i(tag, msg);
        }

        /**
         * Logs at verbose level.
         */
        public static void out(String tag, String msg) {
            GiantSDKLog.getInstance().v(tag, msg);
        }
    }

    public static class ZTToast {
        public static void showShort(final Context context, final String msg) {
            if (context == null) {
                return;
            }
            // Posting to the main looper lets callers on any thread show a toast; the captured
            // context is used when the posted task runs, and a null context is dropped before
            // anything is posted.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
