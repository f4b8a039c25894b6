/*
 * Detail of one post as parsed from JSON: the author's profile, the text, media, counts, and the
 * viewer's relation to the author and to the post's circle. Most fields are private with getters.
 * The like state, like count, comment count and follow state also have setters, so a page can
 * change them in place after an action instead of reloading.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * 一条动态的详情（接口 APP_getDongtaiDetail），含我与作者、圈子的关系
 */
public class DynamicDetailXQBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * isJoin, definition, imageType, seconds and videoCover are public fields, read and set
     * directly without accessors.
     */
    public static class DataBean {
        /** 我在动态所属的圈子里：2 已加入 */
        public int isJoin;
        public String definition;
        /** 1 图片，2 视频，3 语音 */
        public int imageType;
        public int seconds;
        public String videoCover;
        private long id;
        private long userid;
        private String nick;
        private String pic;
        private int sex;
        private int isVip;
        private String medal;
        private String createtime;
        private String message;
        /**
         * Null when the reply omits it.
         */
        private List<String> imageList;
        /** 视频或语音的地址 */
        private String image;
        /** 我点赞了：1 是，2 否 */
        private int dzstate;
        /**
         * Changed only through setGivenum and never recomputed from dzstate, so update the two
         * together.
         */
        private int givenum;
        private int commentnum;
        /** 我关注了作者：1 是，2 否 */
        private int guanzhuState;
        /** 我给作者送过心动：1 是 */
        private int isBeckoning;
        /** 所属圈子的 id 与名字 */
        private String lon;
        private String lat;
        private int tengxuncode;

        public long getId() { return id; }
        public long getUserid() { return userid; }
        public String getNick() { return nick; }
        public String getPic() { return pic; }
        public int getSex() { return sex; }
        public int getIsVip() { return isVip; }
        public String getMedal() { return medal; }
        public String getCreatetime() { return createtime; }
        public String getMessage() { return message; }
        public List<String> getImageList() { return imageList; }
        public String getImage() { return image; }
        public int getDzstate() { return dzstate; }
        public void setDzstate(int dzstate) { this.dzstate = dzstate; }
        public int getGivenum() { return givenum; }
        public void setGivenum(int givenum) { this.givenum = givenum; }
        public int getCommentnum() { return commentnum; }
        public void setCommentnum(int commentnum) { this.commentnum = commentnum; }
        public int getGuanzhuState() { return guanzhuState; }
        public void setGuanzhuState(int guanzhuState) { this.guanzhuState = guanzhuState; }
        public int getIsBeckoning() { return isBeckoning; }
        public String getLon() { return lon; }
        public String getLat() { return lat; }
        public int getTengxuncode() { return tengxuncode; }
    }
}
