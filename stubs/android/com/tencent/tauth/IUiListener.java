package com.tencent.tauth;

/** Stand-in for the QQ open SDK (not served here): the answer to a share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
