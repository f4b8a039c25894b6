package com.tencent.RxRetrofitHttp.api;

/**
 * 应用常量
 */
public final class BaseConstants {

    private BaseConstants() {
    }

    /** 微信开放平台 AppID（支付、分享） */
    public static final String APP_WXAPPID = "wx0000000000000000";
}
