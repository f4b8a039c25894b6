/*
 * Two-outcome listener: onSuccess receives the result, onError an ApiException; PostRequest posts
 * its calls onto the main looper.
 */
package com.tencent.RxRetrofitHttp.callback;

import com.tencent.RxRetrofitHttp.exception.ApiException;

/**
 * 请求结果回调（主线程）
 */
public abstract class SimpleCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
