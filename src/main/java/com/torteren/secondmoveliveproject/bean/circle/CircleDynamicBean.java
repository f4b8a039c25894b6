/*
 * Models one circle post for a list. Like state, purchase state and like count have setters, so a
 * row can be updated in place after an action and then passed on in a CircleDynamicChangeEvent.
 */
package com.torteren.secondmoveliveproject.bean.circle;

import java.io.Serializable;

/**
 * 圈子里的帖子
 */
public class CircleDynamicBean implements Serializable {

    private int id;
    private String nick;
    private String pic;
    private String content;
    /** 付费帖的价格（元）；0 为免费 */
    private String price;
    /** 1：我已买过此帖 */
    private int isBuy;
    /** 我是否点过赞：0 未点 */
    private int action;
    private int laudCount;
    /** 2：已置顶 */
    private int isTop;
    /** 2：已设为精华 */
    private int isEssence;

    public int getId() { return id; }
    public String getNick() { return nick; }
    public String getPic() { return pic; }
    public String getContent() { return content; }
    public String getPrice() { return price; }
    public int getIsBuy() { return isBuy; }
    /**
     * Set to 1 after a purchase succeeds so the row stops showing as locked.
     */
    public void setIsBuy(int isBuy) { this.isBuy = isBuy; }
    public int getAction() { return action; }
    /**
     * Changed together with laudCount, which has no link to it in this class, so callers keep the
     * two in step.
     */
    public void setAction(int action) { this.action = action; }
    public int getLaudCount() { return laudCount; }
    public void setLaudCount(int laudCount) { this.laudCount = laudCount; }
    /**
     * Pin and featured flags are read-only here and compared against 2.
     */
    public int getIsTop() { return isTop; }
    public int getIsEssence() { return isEssence; }
}
