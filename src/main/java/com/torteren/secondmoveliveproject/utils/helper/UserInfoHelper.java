/*
 * Keeps the signed-in user's data as JSON strings in one private SharedPreferences file under two
 * keys: the full login response, and a personal-profile record that getUserInfo reads.
 * saveLoginUser seeds the profile from the login user, and savePersonalInfo or saveUserJson later
 * replace it. Writes use apply, so they reach disk asynchronously but are visible at once to reads
 * in the same process.
 */
package com.torteren.secondmoveliveproject.utils.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.login.LoginUserBean;

/**
 * 当前登录用户信息的本地保存
 */
public final class UserInfoHelper {

    private static final String FILE_NAME = "user_info";
    private static final String KEY_LOGIN_USER = "login_user";
    private static final String KEY_PERSONAL_INFO = "personal_info";

    private UserInfoHelper() {
    }

    /**
     * 保存登录返回的用户信息；其中的资料同时作为“我的资料”，直到下次取到完整资料
     */
    public static void saveLoginUser(Context context, LoginUserBean bean) {
        Gson gson = new Gson();
        // The login user is wrapped under "data" so the stored text has the same shape as a
        // profile response and parses as MinePersonalBean.
        JsonObject personal = new JsonObject();
        personal.add("data", gson.toJsonTree(bean.getData().getUser()));
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOGIN_USER, gson.toJson(bean))
                .putString(KEY_PERSONAL_INFO, personal.toString()).apply();
    }

    /**
     * 我的资料；未缓存时为空资料
     */
    public static MinePersonalBean getUserInfo(Context context) {
        // With no saved profile, a fresh empty bean is returned instead of null. Each call parses
        // the JSON again and returns a new object.
        String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY_PERSONAL_INFO, null);
        return json == null ? new MinePersonalBean() : new Gson().fromJson(json, MinePersonalBean.class);
    }

    public static void savePersonalInfo(Context context, MinePersonalBean bean) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_PERSONAL_INFO, new Gson().toJson(bean)).apply();
    }

    /**
     * 保存接口返回的“我的资料”原文（app/getMessage）
     */
    public static void saveUserJson(Context context, String json) {
        // The text is stored as given and parsed only when read, so it must already have the
        // MinePersonalBean shape.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(KEY_PERSONAL_INFO, json).apply();
    }

    /** 分享出去的页面地址 */
    public static String getShareUrl() {
        // The address is the HTTP client's base URL with the share-page path appended.
        return EasyHttp.getBaseUrl() + BaseNetWorkAllApi.HTML_SHARE;
    }
}
