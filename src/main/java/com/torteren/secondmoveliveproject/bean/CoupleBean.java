/*
 * Read-only pair of nicknames and avatar addresses for one couple, filled by a JSON parser since
 * it has no setters or constructor arguments.
 */
package com.torteren.secondmoveliveproject.bean;

/**
 * 一对情侣：两人的昵称和头像
 */
public class CoupleBean {
    private String manNick;
    private String manPic;
    private String womanNick;
    private String womanPic;

    public String getManNick() { return manNick; }
    public String getManPic() { return manPic; }
    public String getWomanNick() { return womanNick; }
    public String getWomanPic() { return womanPic; }
}
