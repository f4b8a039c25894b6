/*
 * Read-only order row. kind is free text compared with the listed names, and paid is a boolean,
 * not a code.
 */
package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 圈子订单：下单人、类型（join、guard、wechat、post、cityChat）、金额、是否已支付
 */
public class CircleOrderBean {

    private String nick;
    private String kind;
    private String amount;
    private boolean paid;

    public String getNick() { return nick; }
    public String getKind() { return kind; }
    public String getAmount() { return amount; }
    public boolean isPaid() { return paid; }
}
