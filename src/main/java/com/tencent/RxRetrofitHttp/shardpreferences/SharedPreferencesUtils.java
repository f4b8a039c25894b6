/*
 * Static wrappers over one private SharedPreferences file, from which PostRequest reads the
 * "token" key for every request.
 */
package com.tencent.RxRetrofitHttp.shardpreferences;

import android.content.Context;

/**
 * 本地偏好存储
 */
public final class SharedPreferencesUtils {

    /**
     * Every method opens this same file, so saveString, saveInt, getString and the clear all act
     * on one shared set of keys.
     */
    private static final String FILE_NAME = "share_data";

    private SharedPreferencesUtils() {
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // getString right after already sees the new value.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key is absent; PostRequest passes "".
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void saveInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /** 清空全部偏好（退出登录） */
    public static void SharedPreRemove(Context context) {
        // Removes every key in the file, token included, so later requests send an empty token.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
