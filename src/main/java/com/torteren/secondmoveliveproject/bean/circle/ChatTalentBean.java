package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 聊天达人
 */
public class ChatTalentBean {

    private String nick;
    private String pic;
    private String address;

    public String getNick() { return nick; }
    public String getPic() { return pic; }
    public String getAddress() { return address; }
}
