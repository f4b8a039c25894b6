/*
 * Carries the outcome of sending a gift. It exposes read-only getters for the guard refresh flag,
 * the gift animation address and the effects value.
 */
package com.torteren.secondmoveliveproject.bean;

/**
 * 送礼后的事件：refreshGuard 为 "refresh" 时带礼物动画地址
 */
public class SendGiftEvent {

    /**
     * Has no setter or constructor here, so its value only comes from outside this class's code.
     */
    private String refreshGuard;
    private String giftUrl;
    private String gifteffects;

    public String getRefreshGuard() {
        return refreshGuard;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getGifteffects() {
        return gifteffects;
    }
}
