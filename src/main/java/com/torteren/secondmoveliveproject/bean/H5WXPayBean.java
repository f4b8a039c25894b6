package com.torteren.secondmoveliveproject.bean;

/**
 * 微信 H5 支付：在浏览器中打开的支付页
 */
public class H5WXPayBean {
    public String mwebUrl;
}
