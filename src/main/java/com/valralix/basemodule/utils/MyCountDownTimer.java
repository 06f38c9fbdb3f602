/*
 * CountDownTimer that splits the remaining time into two-digit hour, minute and second strings on
 * each tick and passes them to an optional callback. The same callback is told when the countdown
 * ends.
 */
package com.valralix.basemodule.utils;

import android.os.CountDownTimer;

/**
 * Describe:倒计时
 */
public class MyCountDownTimer extends CountDownTimer {

    private String TAG = "MyCountDownTimer";

    private String[] timers;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated: 3725999 ms gives 3725 s, which yields hour 1, min 2 and sec 5,
        // sent as "01", "02", "05". Hours above 99 get three digits.
        int ls_second = Integer.parseInt(millisUntilFinished / 1000 + "");
        int hour = ls_second / 3600;
        ls_second = ls_second % 3600;
        int min = ls_second / 60;
        int sec = ls_second % 60;

        if (timers == null) {
            // One array is reused and overwritten on every tick, so a callback that keeps a
            // reference sees the later values.
            timers = new String[3];
        }
        timers[0] = getFormatNumber(hour);
        timers[1] = getFormatNumber(min);
        timers[2] = getFormatNumber(sec);

        if (tickCallback != null) {
            tickCallback.OnTIckCallback(timers);
        }

    }

    private String getFormatNumber(int time) {
        if (time < 10) {
            return "0" + time + "";
        } else {
            return time + "";
        }
    }

    public CountDownCallback tickCallback;

    /**
     * The callback can be set after start because every use checks it for null.
     */
    public void setTickCallback(CountDownCallback tickCallback) {
        this.tickCallback = tickCallback;
    }

    @Override
    public void onFinish() {
        if (tickCallback != null) {
            tickCallback.onFinished();
        }
    }

    /**
     * 倒计时回调
     */
    public interface CountDownCallback {
        void OnTIckCallback(String[] items);

        void onFinished();
    }

}
