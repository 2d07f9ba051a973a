/*
 * Wraps android.util.Log behind one shared instance: v, d and i print only while debug mode is on,
 * e always prints, and the short overloads use the "GiantSDK" tag.
 */
package com.quadania.mobileappsdk.log;

import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * SDK 日志：调试模式（enableDebugMode 或 config.log）下输出 v/d/i，错误总是输出
 */
public class GiantSDKLog {
    private static final String TAG = "GiantSDK";
    private static final GiantSDKLog INSTANCE = new GiantSDKLog();

    public static GiantSDKLog getInstance() {
        return INSTANCE;
    }

    private static boolean debug() {
        IZTLibBase lib = IZTLibBase.getInstance();
        // Checked on every call, so a change of mode applies at once; before IZTLibBase has an
        // instance, everything is logged.
        return lib == null || lib.getDebugMode();
    }

    public void v(String msg) {
        v(TAG, msg);
    }

    public void v(String tag, String msg) {
        if (debug()) Log.v(tag, String.valueOf(msg));
    }

    public void d(String msg) {
        d(TAG, msg);
    }

    public void d(String tag, String msg) {
        if (debug()) Log.d(tag, String.valueOf(msg));
    }

    public void d(String tag, String title, String msg) {
        // Joins the title and message with "|", so "pay" and "ok" log as "pay|ok".
        d(tag, title + "|" + msg);
    }

    public void i(String msg) {
        i(TAG, msg);
    }

    public void i(String tag, String msg) {
        if (debug()) Log.i(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        e(TAG, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
