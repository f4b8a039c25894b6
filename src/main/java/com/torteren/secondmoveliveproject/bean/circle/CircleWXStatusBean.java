/*
 * Holds one read-only paid flag, compared against 1.
 */
package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 查看圈主微信的购买状态
 */
public class CircleWXStatusBean {

    /** 1：已付费 */
    private int isBuyWechat;

    public int getIsBuyWechat() { return isBuyWechat; }
}
