/*
 * Runs a subclass's work on its own looper thread. startThread creates the thread and handler once
 * and queues a start message, and onMessage handles every other message in order. stopThread
 * queues a stop that runs onStop and quits the looper.
 */
package com.evvenia.gup.sharesdk.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;


/**
 * 带消息处理的工作线程：startThread 启动线程并在其上执行 onStart，stopThread 执行 onStop 后结束线程
 */
public abstract class IHandlerThread {
    /**
     * Reserved what values: a subclass message using -100 or -101 would be taken as start or stop.
     */
    private static final int WHAT_START = -100;
    private static final int WHAT_STOP = -101;
    protected Handler handler;

    public void startThread() {
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_START) {
                    onStart(msg);
                } else if (msg.what == WHAT_STOP) {
                    onStop(msg);
                    // Quitting discards messages still queued, so anything sent after the stop is
                    // never handled.
                    getLooper().quit();
                } else {
                    onMessage(msg);
                }
            }
        };
        handler.sendEmptyMessage(WHAT_START);
    }

    public void stopThread() {
        if (handler != null) {
            handler.sendEmptyMessage(WHAT_STOP);
        }
    }

    protected void onStart(Message msg) {
    }

    protected void onStop(Message msg) {
    }

    protected abstract void onMessage(Message msg);
}
