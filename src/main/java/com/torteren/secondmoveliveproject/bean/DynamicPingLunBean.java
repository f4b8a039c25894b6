/*
 * Comments on a post as parsed from JSON. data is a list in which each entry carries the
 * commenter, text, time, the viewer's like state, a number and its replies; each reply holds only
 * a nickname and a message.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * 一条动态的评论（接口 APP_getDpinglunList），每条带它的回复
 */
public class DynamicPingLunBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private long userId;
        private String nick;
        private String pic;
        private String message;
        private String createtime;
        /** 我点赞了：1 是，2 否 */
        private int dzstate;
        private int num;
        /**
         * Null when the reply omits it, so check it before showing replies.
         */
        private List<ReplyBean> replies;

        public long getId() { return id; }
        public long getUserId() { return userId; }
        public String getNick() { return nick; }
        public String getPic() { return pic; }
        public String getMessage() { return message; }
        public String getCreatetime() { return createtime; }
        public int getDzstate() { return dzstate; }
        /**
         * dzstate and num have setters so a row can change after a like without reloading; neither
         * is derived from the other.
         */
        public void setDzstate(int dzstate) { this.dzstate = dzstate; }
        public int getNum() { return num; }
        public void setNum(int num) { this.num = num; }
        public List<ReplyBean> getReplies() { return replies; }
    }

    public static class ReplyBean {
        private String nick;
        private String message;

        public String getNick() { return nick; }
        public String getMessage() { return message; }
    }
}
