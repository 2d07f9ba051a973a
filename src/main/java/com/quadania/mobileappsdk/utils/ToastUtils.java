/*
 * Shows a toast from any thread. The string overload shows it directly when called on the main
 * looper and otherwise posts it there. The resource overload first resolves the text through the
 * context.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程显示 Toast
 */
public class ToastUtils {
    public static void showToast(Context context, int resId, int duration) {
        if (context != null) {
            showToast(context, context.getString(resId), duration);
        }
    }

    public static void showToast(final Context context, final String msg, final int duration) {
        if (context == null) {
            return;
        }
        // A toast is built on a looper thread, so calls from other threads are posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, duration).show());
        }
    }
}
