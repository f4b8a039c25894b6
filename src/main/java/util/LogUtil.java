/*
 * Debug logging behind a static flag that starts false and is set true only by init; every message
 * goes out under one fixed tag.
 */
package util;

import android.util.Log;

/**
 * 调试日志：init() 后才输出
 */
public final class LogUtil {

    private static final String TAG = "slpp";
    private static boolean enabled;

    private LogUtil() {
    }

    public static void init() {
        enabled = true;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    /** 带上来源（页面等）的日志 */
    public static void log(Object source, String message) {
        logAs(source, message, "d");
    }

    /** level 为 "e" 时按错误输出 */
    public static void logAs(Object source, String message, String level) {
        if (enabled) {
            // Any level other than "e", including null, logs at DEBUG; the message is prefixed
            // with the source's simple class name.
            Log.println("e".equals(level) ? Log.ERROR : Log.DEBUG, TAG, source.getClass().getSimpleName() + ": " + message);
        }
    }
}
