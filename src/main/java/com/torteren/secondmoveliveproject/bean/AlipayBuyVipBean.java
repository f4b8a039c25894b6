/*
 * Parsed reply to an Alipay membership purchase; getData().getOrderString() gives the signed
 * order, and getData() is null if the reply has no data.
 */
package com.torteren.secondmoveliveproject.bean;

/**
 * 支付宝开通会员：签好名的订单串
 */
public class AlipayBuyVipBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderString;

        public String getOrderString() {
            return orderString;
        }
    }
}
