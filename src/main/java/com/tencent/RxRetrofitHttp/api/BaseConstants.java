/*
 * Holds app-wide constants: the WeChat AppID used for payment and sharing, the FileProvider
 * authority used to share files, and the gift animation directory.
 */
package com.tencent.RxRetrofitHttp.api;

/**
 * 应用常量
 */
public final class BaseConstants {

    /**
     * The private constructor means the class is only a holder of static values.
     */
    private BaseConstants() {
    }

    /** 微信开放平台 AppID（支付、分享） */
    public static final String APP_WXAPPID = "wx0000000000000000";

    /** 分享文件用的 FileProvider */
    public static final String APP_FileProvider = "com.xttxqq.slpp.fileprovider";
    /** 礼物动画的本地目录（启动时设为应用的文件目录下） */
    public static String Save_gift_path = "gift/";
}
