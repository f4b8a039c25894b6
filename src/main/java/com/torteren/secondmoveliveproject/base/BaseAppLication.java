/*
 * Sets up process-wide state at start: keeps the Application for static access, points the HTTP
 * client at the server address, and derives the default avatar URL and the gift folder. It also
 * registers the activity tracker and the default pull-to-refresh views, then starts fetching the
 * type list. getInstance returns null until onCreate has run.
 */
package com.torteren.secondmoveliveproject.base;

import android.app.Application;

import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.xttxqq.slpp.R;

import java.util.ArrayList;
import java.util.List;

import ic.AppConfig;

/**
 * 应用入口：保存实例，把服务器地址（R.string.server_url）交给网络模块，并登记页面栈
 */
public class BaseAppLication extends Application {

    private static BaseAppLication instance;
    /** 资料中可选的类型，启动时从服务器取 */
    public static final List<String> definitionList = new ArrayList<>();
    /** 没有礼物动画在播放 */
    public static boolean canPlayGift = true;

    public static BaseAppLication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        EasyHttp.init(this, getString(R.string.server_url));
        // Must come after EasyHttp.init, since the base URL comes from it; the avatar is that base
        // followed by the relative path.
        AppConfig.defaultAvatar = EasyHttp.getBaseUrl() + AppConfig.ossImageMale;
        BaseConstants.Save_gift_path = getFilesDir() + "/gift/";
        registerActivityLifecycleCallbacks(new AppManager());
        // 下拉刷新、上拉加载的默认头尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        loadDefinitionList();
    }

    /**
     * 取类型列表（definitionList）
     */
    public static void loadDefinitionList() {
        // The request is asynchronous, so the list is empty until the first successful reply. On
        // error the previous contents stay.
        EasyHttp.post(BaseNetWorkAllApi.APP_getDefinition).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                WrapperBean<?> bean = new Gson().fromJson(s, WrapperBean.class);
                // Only a code of 0 replaces the list. It is cleared first so that a repeated call
                // does not add duplicates.
                if (bean.code == 0) {
                    definitionList.clear();
                    for (Object item : (List<?>) bean.data) {
                        definitionList.add(String.valueOf(item));
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }
}
