package com.torteren.secondmoveliveproject.utils.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.bean.login.LoginUserBean;

/**
 * 当前登录用户信息的本地保存
 */
public final class UserInfoHelper {

    private static final String FILE_NAME = "user_info";
    private static final String KEY_LOGIN_USER = "login_user";

    private UserInfoHelper() {
    }

    /**
     * 保存登录返回的用户信息
     */
    public static void saveLoginUser(Context context, LoginUserBean bean) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOGIN_USER, new Gson().toJson(bean)).apply();
    }
}
