/*
 * Drives a resend-code button from an Android CountDownTimer. Each tick writes the whole seconds
 * left, followed by a suffix, into the TextView and disables it. When the timer finishes, it
 * restores the end text, re-enables the view and calls the listener with 0 if one was given.
 * Unless the caller passes a duration, it runs for 50 seconds with one tick per second.
 */
package com.evvenia.gup.common;

import android.os.CountDownTimer;
import android.widget.TextView;

public class GiantCountTimer extends CountDownTimer {

    /**
     * 验证码倒计时时间50秒
     */
    private static final long MILLIS_IN_FUTURE = 50000;

    private static final long COUNT_DOWN_INTERVAL = 1000;// 1秒减少倒计时
    private TextView tv;
    private TimeOverNotify timeOverNotify;
    /**
     * These are the texts shown after the countdown ends and after the seconds number while it
     * runs; the setters can change them before or during a countdown.
     */
    private String endStrRid = "重新发送";
    private String startRid = "后重新发送";

    @Override
    public void onFinish() {
        tv.setText(endStrRid);
        tv.setEnabled(true);
        if (timeOverNotify != null) {
            // The listener always gets 0 here, because notify is only called from onFinish.
            timeOverNotify.notify(0);
        }
    }

    public void setEndStrRid(String endStrRid) {
        this.endStrRid = endStrRid;
    }

    public void setStartRid(String startRid) {
        this.startRid = startRid;
    }

    public interface TimeOverNotify {
        void notify(long millisUntilFinished);
    }

    public GiantCountTimer(long millisInFuture, TextView tv) {
        super(millisInFuture, COUNT_DOWN_INTERVAL);
        this.tv = tv;
    }

    public GiantCountTimer(long millisInFuture, TextView tv, TimeOverNotify timeOverNotify) {
        super(millisInFuture, COUNT_DOWN_INTERVAL);
        this.tv = tv;
        this.timeOverNotify = timeOverNotify;
    }

    public GiantCountTimer(TextView tv) {
        super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        this.tv = tv;
    }

    public GiantCountTimer(TextView tv, TimeOverNotify timeOverNotify) {
        super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        this.tv = tv;
        this.timeOverNotify = timeOverNotify;
    }

    /**
     * This is the only constructor that takes a custom tick interval and custom texts; it sets no
     * listener, so onFinish never notifies.
     */
    public GiantCountTimer(long millisInFuture, long countDownInterval, TextView tv, String startRid, String endStrRid) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.endStrRid = endStrRid;
        this.startRid = startRid;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, e.g. 49,600 ms left gives 49, shown as "49s" plus
        // startRid.
        tv.setText(millisUntilFinished / 1000 + "s" + startRid);
        tv.setEnabled(false);
    }

    public void cancelTime() {
        this.cancel();
    }

}
