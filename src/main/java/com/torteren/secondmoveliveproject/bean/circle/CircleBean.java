package com.torteren.secondmoveliveproject.bean.circle;

import java.io.Serializable;

/**
 * 圈子
 */
public class CircleBean implements Serializable {

    private long id;
    /** 圈子名称 */
    private String minGroupName;
    /** 圈子头像地址 */
    private String groupHeads;
    /** 简介 */
    private String content;
    /** 背景图（逗号分隔，取第一张）、封面、介绍视频 */
    private String groupBackground;
    private String groupCoverImage;
    private String groupVideo;
    private String shortId;
    /** 帖子数、创建天数 */
    private int trendsNum;
    private int createDay;
    /** 2 已加入 */
    private int isJoin;
    /** 1 免费，2 付费；付费的价格与周期（1 月，2 年，其他永久） */
    private int isMoney;
    private String moneyNum;
    private int cycleNum;
    /** 守护价格：月、年、永久 */
    private String vipMonth;
    private String vipYear;
    private String vipEternity;
    /** 我在圈里：角色（2 圈主）、是否守护（1 是）、亲密度 */
    private int role;
    private int isBuyGuard;
    private long intimacy;

    public long getId() {
        return id;
    }

    public String getMinGroupName() {
        return minGroupName;
    }

    public String getGroupHeads() {
        return groupHeads;
    }

    public String getContent() {
        return content;
    }

    public String getGroupBackground() {
        return groupBackground;
    }

    public String getGroupCoverImage() {
        return groupCoverImage;
    }

    public String getGroupVideo() {
        return groupVideo;
    }

    public String getShortId() {
        return shortId;
    }

    public int getTrendsNum() {
        return trendsNum;
    }

    public int getCreateDay() {
        return createDay;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public int getIsMoney() {
        return isMoney;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public int getCycleNum() {
        return cycleNum;
    }

    public String getVipMonth() {
        return vipMonth;
    }

    public String getVipYear() {
        return vipYear;
    }

    public String getVipEternity() {
        return vipEternity;
    }

    public int getRole() {
        return role;
    }

    public int getIsBuyGuard() {
        return isBuyGuard;
    }

    public long getIntimacy() {
        return intimacy;
    }
}
