/*
 * Exposes an Executor that posts each task to the main looper, so tasks run on the UI thread in
 * the order they were posted.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 把网络回调切回主线程
 */
public class ZTHandler {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Executor MAIN = MAIN_HANDLER::post;

    public static Executor getMain() {
        return MAIN;
    }
}
