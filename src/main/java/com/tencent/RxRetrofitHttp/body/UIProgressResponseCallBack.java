/*
 * Abstract listener for transfer progress: bytes so far, total length and a done flag.
 */
package com.tencent.RxRetrofitHttp.body;

/**
 * 上传进度回调（在主线程）
 */
public abstract class UIProgressResponseCallBack {

    public abstract void onUIResponseProgress(long bytesWrite, long contentLength, boolean done);
}
