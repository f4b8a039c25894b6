/*
 * Read-only nickname and avatar of an online member.
 */
package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 圈子在线成员
 */
public class CircleOnlineUserBean {

    private String nick;
    private String pic;

    public String getNick() { return nick; }
    public String getPic() { return pic; }
}
