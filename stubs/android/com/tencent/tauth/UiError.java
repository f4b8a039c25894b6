package com.tencent.tauth;

/** Stand-in for the QQ open SDK (not served here): an error answer. */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
