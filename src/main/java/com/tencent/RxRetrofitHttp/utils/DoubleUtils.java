/*
 * Static debounce check that keeps one timestamp shared by every caller in the process.
 */
package com.tencent.RxRetrofitHttp.utils;

/**
 * 防止快速重复点击：距上次调用不足 MIN_INTERVAL_MS 时返回 true
 */
public final class DoubleUtils {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastTime;

    private DoubleUtils() {
    }

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastTime < MIN_INTERVAL_MS;
        // Updated on every call, even a rejected one, so calls 300 ms apart keep returning true
        // indefinitely. The first call compares against 0 and returns false.
        lastTime = now;
        return fast;
    }
}
