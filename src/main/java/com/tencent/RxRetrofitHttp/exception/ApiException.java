/*
 * Checked exception that holds only a message, such as an IOException's text or "HTTP 404".
 */
package com.tencent.RxRetrofitHttp.exception;

/**
 * 请求失败（网络错误或服务器非 200 应答）
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
