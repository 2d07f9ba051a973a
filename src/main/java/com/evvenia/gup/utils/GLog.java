/*
 * Static wrappers that forward log messages to GiantSDKLog. d uses the fixed GiantGup tag, while w
 * and e take a tag from the caller.
 */
package com.evvenia.gup.utils;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * 渠道日志
 */
public class GLog {
    private static final String TAG = "GiantGup";
    /** 打开全部日志的本地存储键 */
    private static final String LOG_ALL = "log_all";

    /**
     * Returns the name of the storage key, not the value stored under it.
     */
    public static String getLogAll() {
        return LOG_ALL;
    }

    public static void d(String msg) {
        GiantSDKLog.getInstance().d(TAG, msg);
    }

    public static void w(String tag, String msg) {
        GiantSDKLog.getInstance().i(tag, msg);
    }

    public static void e(String tag, String msg) {
        GiantSDKLog.getInstance().e(tag, msg);
    }
}
