/*
 * Holds one circle's sign-in state, task type and diamond rewards. Diamond amounts stay strings,
 * so they must be parsed before any comparison. The class is Serializable.
 */
package com.torteren.secondmoveliveproject.bean.circle;

import java.io.Serializable;

/**
 * 圈子签到：任务与奖励，及我今天是否还要签到
 */
public class CircleSignInInfoBean implements Serializable {

    /** 1：今天还没签到 */
    private int isSign;
    /** 签到任务：1 图片，2 视频，3 语音 */
    private int taskType;
    /** 奖池剩余的钻石 */
    private String surplusDia;
    /** 男、女用户每次签到得的钻石 */
    private String manDia;
    /**
     * The reward shown depends on the user's sex; this class does not choose between them.
     */
    private String woManDia;
    /**
     * A long, the same type as CircleBean's id.
     */
    private long groupId;

    public int getIsSign() { return isSign; }
    public int getTaskType() { return taskType; }
    public String getSurplusDia() { return surplusDia; }
    public String getManDia() { return manDia; }
    public String getWoManDia() { return woManDia; }
    public long getGroupId() { return groupId; }
}
