package com.evvenia.gup.sharesdk.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 带消息处理的工作线程：startThread 在线程上执行 onStart 并等它完成，stopThread 执行 onStop 后结束线程
 */
public abstract class IHandlerThread {
    private static final int WHAT_START = -100;
    private static final int WHAT_STOP = -101;
    protected Handler handler;
    private CountDownLatch started;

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
                    started.countDown();
                } else if (msg.what == WHAT_STOP) {
                    onStop(msg);
                    getLooper().quit();
                } else {
                    onMessage(msg);
                }
            }
        };
        started = new CountDownLatch(1);
        handler.sendEmptyMessage(WHAT_START);
        try {
            started.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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
