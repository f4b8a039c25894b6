/*
 * Models a circle as read by its home, management, settings, posting, profile and upgrade screens.
 * Integer flags carry the codes documented on each field. Amounts of money are kept as strings.
 * Only the fields edited by the settings screens have setters, so a screen can change an instance
 * in place and then pass it on inside a CircleInfoChangeEvent. It is Serializable, so every nested
 * type it holds must be Serializable too.
 */
package com.torteren.secondmoveliveproject.bean.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子
 */
public class CircleBean implements Serializable {

    /**
     * A long, where the post id in CircleDynamicBean is an int.
     */
    private long id;
    /** 圈子名称 */
    private String minGroupName;
    /** 圈子头像地址 */
    private String groupHeads;
    /** 简介 */
    private String content;
    /** 背景图（逗号分隔，取第一张）、封面、介绍视频 */
    private String groupBackground;
    /**
     * Cover image and intro video are single address strings. Only the background is split on
     * commas.
     */
    private String groupCoverImage;
    private String groupVideo;
    /**
     * A separate short identifier kept as text alongside the numeric id.
     */
    private String shortId;
    /** 帖子数、创建天数 */
    private int trendsNum;
    /**
     * Both counts default to 0 when absent.
     */
    private int createDay;
    /** 2 已加入 */
    private int isJoin;
    /** 1 免费，2 付费；付费的价格与周期（1 月，2 年，其他永久） */
    private int isMoney;
    /**
     * Price and the guard prices below are strings, so they must be parsed before any comparison
     * or sum.
     */
    private String moneyNum;
    /**
     * Read together with isMoney. It only matters when isMoney is 2.
     */
    private int cycleNum;
    /** 守护价格：月、年、永久 */
    private String vipMonth;
    /**
     * Each guard period has its own price string; a missing one stays null.
     */
    private String vipYear;
    private String vipEternity;
    /** 我在圈里：角色（2 圈主，3 合伙人，4 管理）、是否守护（1 是）、亲密度 */
    private int role;
    /**
     * Compared against 1. Any other value, including the default 0, means not a guard.
     */
    private int isBuyGuard;
    /**
     * A long, matching CircleGuardBean's intimacy.
     */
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

    /**
     * Returns the stored value unchanged; there is no setter, so only deserialization fills it.
     */
    public long getIntimacy() {
        return intimacy;
    }

    // ---- 圈子主页（CircleDetailActivity）读取的字段 ----
    /** 圈主 id */
    private long userId;
    /** 1：有我未读的公告 */
    private int isUpNotice;
    /**
     * These two have setters further down so the notice screen can overwrite them in place.
     */
    private String noticeTitle;
    private String noticeContent;
    /** 1：可查看圈主微信 */
    private int isLookWechat;
    /**
     * The plain WeChat ID, plus the price charged for viewing it, as a string.
     */
    private String wechatNum;
    private String wechatNumMoney;
    /**
     * Visibility toggles edited by the management screen; their exact meaning is set by the
     * screens that read them.
     */
    private int isShare;
    private int isOnlineLook;
    private int isSignLook;
    /** 城市达人：1、2 显示；cityChatType 1 免费，2 守护，3 付费 */
    private int displayCityChat;
    /**
     * Only takes effect when displayCityChat is 1 or 2.
     */
    private int cityChatType;
    /** 1：我是城市达人 */
    private int cityExpert;
    /** 发帖权限：1 所有人，2 仅圈主，3 圈主、合伙人，4 圈主、合伙人、管理 */
    private int trendsPayLimits;
    /**
     * Companion to trendsPayLimits, with its own setter for the release-permissions screen.
     */
    private int trendsFreeLimits;
    /** 0：考核期（可升级） */
    private int groupState;
    /** 1：开启了守护 */
    private int guardState;
    /**
     * Holds the label entries; each one must stay Serializable so the whole bean can be
     * serialized.
     */
    private List<TrendsLabelNewDTO> trendsLabelNew;

    public long getUserId() { return userId; }
    public int getIsUpNotice() { return isUpNotice; }
    public String getNoticeTitle() { return noticeTitle; }
    public String getNoticeContent() { return noticeContent; }
    public int getIsLookWechat() { return isLookWechat; }
    public String getWechatNum() { return wechatNum; }
    public String getWechatNumMoney() { return wechatNumMoney; }
    public int getIsShare() { return isShare; }
    public int getIsOnlineLook() { return isOnlineLook; }
    public int getIsSignLook() { return isSignLook; }
    public int getDisplayCityChat() { return displayCityChat; }
    public int getCityChatType() { return cityChatType; }
    public int getCityExpert() { return cityExpert; }
    public int getTrendsPayLimits() { return trendsPayLimits; }
    public int getTrendsFreeLimits() { return trendsFreeLimits; }
    public int getGroupState() { return groupState; }
    public int getGuardState() { return guardState; }
    /**
     * Returns the live list rather than a copy, so changes made through it alter this bean.
     */
    public List<TrendsLabelNewDTO> getTrendsLabelNew() { return trendsLabelNew; }

    // ---- 圈子管理（CircleManageActivity）改写的字段 ----
    /** 1：开启 */
    private int isExplicit;
    /** 聊搭子：1 自营，2 自营和平台，3 不展示 */
    private int chatLugSend;
    /** 付费开启同城聊天的价格 */
    private String cityChatMoney;

    public int getIsExplicit() { return isExplicit; }
    /**
     * Setters in this block change this instance directly; nothing here sends a notice of the
     * change.
     */
    public void setIsExplicit(int isExplicit) { this.isExplicit = isExplicit; }
    public int getChatLugSend() { return chatLugSend; }
    public void setChatLugSend(int chatLugSend) { this.chatLugSend = chatLugSend; }
    public String getCityChatMoney() { return cityChatMoney; }
    public void setCityChatMoney(String cityChatMoney) { this.cityChatMoney = cityChatMoney; }
    public void setIsShare(int isShare) { this.isShare = isShare; }
    public void setIsOnlineLook(int isOnlineLook) { this.isOnlineLook = isOnlineLook; }
    public void setIsSignLook(int isSignLook) { this.isSignLook = isSignLook; }
    public void setDisplayCityChat(int displayCityChat) { this.displayCityChat = displayCityChat; }
    /**
     * Changing cityChatType does not touch displayCityChat, so callers set both when they need
     * both changed.
     */
    public void setCityChatType(int cityChatType) { this.cityChatType = cityChatType; }

    // ---- 圈子公告、加入方式、发帖权限、守护设置（CircleNoticeActivity、CircleJoinModelActivity、CircleReleasePermissionsActivity、CircleGuardModifyActivity） ----
    /** 发帖权限页的一天开关：1 开，2 关 */
    private int isOneDay;

    public int getIsOneDay() { return isOneDay; }
    /**
     * A plain store of the 1 or 2 code; nothing in this class checks the range.
     */
    public void setIsOneDay(int isOneDay) { this.isOneDay = isOneDay; }
    public void setNoticeTitle(String noticeTitle) { this.noticeTitle = noticeTitle; }
    public void setNoticeContent(String noticeContent) { this.noticeContent = noticeContent; }
    /**
     * isMoney, moneyNum and cycleNum are separate setters, so switching a circle to paid means
     * setting all three.
     */
    public void setIsMoney(int isMoney) { this.isMoney = isMoney; }
    public void setMoneyNum(String moneyNum) { this.moneyNum = moneyNum; }
    public void setCycleNum(int cycleNum) { this.cycleNum = cycleNum; }
    public void setTrendsFreeLimits(int trendsFreeLimits) { this.trendsFreeLimits = trendsFreeLimits; }
    public void setTrendsPayLimits(int trendsPayLimits) { this.trendsPayLimits = trendsPayLimits; }
    public void setGuardState(int guardState) { this.guardState = guardState; }
    /**
     * Guard prices are set one at a time. guardState is a separate setter and is not changed here.
     */
    public void setVipMonth(String vipMonth) { this.vipMonth = vipMonth; }
    public void setVipYear(String vipYear) { this.vipYear = vipYear; }
    public void setVipEternity(String vipEternity) { this.vipEternity = vipEternity; }

    // ---- 圈子发帖（CircleReleaseDynamicActivity） ----
    /** 1：显示圈主设置 */
    private int societyByQuanzhu;

    /**
     * Read-only; compared against 1 by the posting screen.
     */
    public int getSocietyByQuanzhu() { return societyByQuanzhu; }

    // ---- 圈子资料（CircleModifyProfileActivity） ----
    /** 帖子标签、圈子分类 */
    private String trendsLabel;
    /**
     * Label and class are raw strings, read as received with no parsing here.
     */
    private String groupClass;
    /** 发帖权限 */
    private int trendsLimits;

    public String getTrendsLabel() { return trendsLabel; }
    public String getGroupClass() { return groupClass; }
    /**
     * A separate field from trendsPayLimits and trendsFreeLimits; each screen reads its own.
     */
    public int getTrendsLimits() { return trendsLimits; }

    // ---- 圈子升级（CircleUpdateActivity） ----
    /** 成员数；达标要的帖子数、成员数；突破的人数限制；距销毁的秒数 */
    private int userNum;
    /**
     * Compliance targets for the upgrade screen. Progress is found by comparing them with
     * trendsNum and userNum; for example, trendsNum 8 against complianceTrends 10 leaves two posts
     * to go.
     */
    private int complianceTrends;
    private int complianceUser;
    private int countNum;
    /**
     * Seconds left before the circle is destroyed.
     */
    private long destroyTime;

    public int getUserNum() { return userNum; }
    public int getComplianceTrends() { return complianceTrends; }
    public int getComplianceUser() { return complianceUser; }
    public int getCountNum() { return countNum; }
    public long getDestroyTime() { return destroyTime; }
    /**
     * The only setter in this block, so a caller can store a new remaining time in place.
     */
    public void setDestroyTime(long destroyTime) { this.destroyTime = destroyTime; }

    /**
     * 帖子标签：id 3 城市达人，4 聊天达人，其余为帖子分类；isMask 为 1 时需守护或付费才能看
     */
    public static class TrendsLabelNewDTO implements Serializable {
        /**
         * The JSON keys "id" and "content" are mapped onto idX and contentX by these annotations.
         */
        @SerializedName("id")
        private int idX;
        @SerializedName("content")
        private String contentX;
        /**
         * Only the value 1 gates the label; any other value leaves it open.
         */
        private int isMask;

        public int getIdX() { return idX; }
        public String getContentX() { return contentX; }
        public int getIsMask() { return isMask; }
    }
}
