/*
 * Holds a read-only talent record; ChatTalentBean inherits all three fields without adding any.
 */
package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 城市达人（圈子里发布的城市向导）
 */
public class CityTalentBean {

    private String nick;
    private String pic;
    private String address;

    public String getNick() { return nick; }
    public String getPic() { return pic; }
    public String getAddress() { return address; }
}
