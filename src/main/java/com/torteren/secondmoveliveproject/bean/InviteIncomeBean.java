package com.torteren.secondmoveliveproject.bean;

/**
 * 邀请收益（圈主认证页只用它的 DataBean 作一个未用列表的元素类型）
 */
public class InviteIncomeBean {

    public static class DataBean {
    }
}
