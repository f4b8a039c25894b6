/*
 * Holds process-wide HTTP state (one OkHttpClient, the application context and the server base
 * URL) and creates PostRequest objects for relative paths. init must run before anything that
 * reads the base URL or context; until then both are null.
 */
package com.tencent.RxRetrofitHttp;

import android.content.Context;

import com.tencent.RxRetrofitHttp.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口：服务器地址在启动时设置，接口路径都相对于它
 */
public final class EasyHttp {

    /**
     * One client is created when the class loads and is shared by every caller of getOkHttpClient.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static Context context;
    private static String baseUrl;

    private EasyHttp() {
    }

    public static void init(Context appContext, String serverUrl) {
        // Stores the application context rather than the one passed in, so the static field does
        // not hold on to an activity.
        context = appContext.getApplicationContext();
        baseUrl = serverUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static Context getContext() {
        return context;
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static PostRequest post(String url) {
        // Every call returns a new request built from the given relative path.
        return new PostRequest(url);
    }
}
