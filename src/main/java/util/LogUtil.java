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
}
