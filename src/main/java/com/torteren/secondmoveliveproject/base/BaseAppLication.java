package com.torteren.secondmoveliveproject.base;

import android.app.Application;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.xttxqq.slpp.R;

import ic.AppConfig;

/**
 * 应用入口：保存实例，把服务器地址（R.string.server_url）交给网络模块，并登记页面栈
 */
public class BaseAppLication extends Application {

    private static BaseAppLication instance;

    public static BaseAppLication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        EasyHttp.init(this, getString(R.string.server_url));
        AppConfig.defaultAvatar = EasyHttp.getBaseUrl() + AppConfig.ossImageMale;
        registerActivityLifecycleCallbacks(new AppManager());
    }
}
