package com.tencent.RxRetrofitHttp.api;

/**
 * 接口与页面路径，相对于服务器地址（EasyHttp.getBaseUrl()）
 */
public final class BaseNetWorkAllApi {

    private BaseNetWorkAllApi() {
    }

    /** 手机号校验 */
    public static final String APP_CHECK_PHONE = "app/checkPhone";
    /** 登录前检查 */
    public static final String APP_CHECK_LOGIN = "app/checkLogin";
    /** 登录 */
    public static final String APP_login = "app/login";
    /** 用户协议 */
    public static final String HTML_USER_AGREEMENT = "html/userAgreement";
    /** 隐私协议 */
    public static final String HTML_PRIVACY_AGREEMENT = "html/privacyAgreement";
}
