package com.torteren.secondmoveliveproject.bean;

/**
 * 邀请收益
 */
public class InviteIncomeBean {

    public static class DataBean {
    }
}
