/*
 * Immutable payment-result flag, fixed at construction and read through isResult().
 */
package com.torteren.secondmoveliveproject.bean;

/**
 * 微信支付结果（WXPayEntryActivity 发出）
 */
public class WxPayEvent {
    private final boolean result;

    public WxPayEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
