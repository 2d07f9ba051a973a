/*
 * Runs background work on shared executors and hands results back through one Handler on the main
 * looper. A Task runs doInBackground on a pool thread, then posts onSuccess or onFail unless it
 * has been cancelled. cancel sets a volatile flag, so pool threads see it, and posts onCancel.
 * SimpleTask leaves the cancel and failure callbacks empty, so callers only write the work and the
 * success step.
 */
package com.quadania.mobileappsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池与后台任务（结果回到主线程）
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool();
    private static final ExecutorService CPU_POOL =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

    public static ExecutorService getIoPool() {
        return IO_POOL;
    }

    public static ExecutorService getCpuPool() {
        return CPU_POOL;
    }

    public static <T> void executeByCpu(final Task<T> task) {
        CPU_POOL.execute(task);
    }

    public abstract static class Task<T> implements Runnable {
        private volatile boolean cancelled;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        public void cancel() {
            cancelled = true;
            MAIN.post(this::onCancel);
        }

        @Override
        public void run() {
            // A task cancelled before a pool thread picks it up skips doInBackground entirely.
            if (cancelled) {
                return;
            }
            try {
                final T result = doInBackground();
                if (!cancelled) {
                    MAIN.post(() -> onSuccess(result));
                }
            } catch (final Throwable t) {
                if (!cancelled) {
                    MAIN.post(() -> onFail(t));
                }
            }
        }
    }

    public abstract static class SimpleTask<T> extends Task<T> {
        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(Throwable t) {
        }
    }
}
