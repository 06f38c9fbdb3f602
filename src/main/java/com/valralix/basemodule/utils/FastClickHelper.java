/*
 * Debounces clicks for the whole app through one static timestamp shared by every caller.
 */
package com.valralix.basemodule.utils;

/**
 * Describe:快速点击帮助类
 */
public class FastClickHelper {
    private static long previousTime;
    //点击间隔，即在这段时长里点击无效
    public static final int WINDOW_DURATION = 1;

    public static boolean isInTime() {
        long nowTime = System.currentTimeMillis();
        long interval = nowTime - previousTime;
        // The window is 500 ms and only accepted clicks reset it, so taps at 0, 300 and 600 ms
        // give true, false, true.
        if (interval >= WINDOW_DURATION * 500) {
            previousTime = nowTime;
            return true;
        } else
            return false;
    }
}
