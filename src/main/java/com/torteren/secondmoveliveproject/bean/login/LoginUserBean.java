/*
 * Models the login response. getData() gives the token and the user record, and the user record
 * exposes profile values through getters. Values that look numeric, such as diamonds and coin
 * counts, are kept as strings, so callers must parse them. Some fields reuse nested types from
 * MinePersonalBean, so their JSON has to fit those shapes.
 */
package com.torteren.secondmoveliveproject.bean.login;

import com.torteren.secondmoveliveproject.bean.MinePersonalBean;

import java.util.List;

/**
 * 登录接口返回：{code, msg, data: {token, user}}
 */
public class LoginUserBean {

    /**
     * Null until the response is parsed; check it before reading the token or the user.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Keeps the session token beside the user it belongs to.
     */
    public static class DataBean {
        private String token;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }
    }

    /**
     * Profile of the user who just logged in. int fields stay 0 when absent, while the String,
     * Long and Integer fields stay null.
     */
    public static class UserBean {
        /**
         * Boxed Long, so calling getId() and unboxing it to long throws if the id is missing.
         */
        private Long id;
        private String tengxuncode;
        private String fansnum;
        /**
         * Numeric status codes read as ints; their meaning is not defined in this class.
         */
        private int states;
        private int iswanshan;
        private String charmvalue;
        private String code;
        private String createtime;
        private String diamonds;
        private String dongtai;
        private String dongtaiall;
        private String endonlinetime;
        private String fansnumall;
        private String friendmessage;
        private String giftfunction;
        private String guanzhu;
        private String invitationcode;
        private String jinbi;
        private String loginname;
        private String messagealert;
        private String mi;
        private String nearfunction;
        private String onlinestatus;
        private String pic;
        private String sex;
        private String shipinstate;
        private String shipinzb;
        private String teenagers;
        private String usercode;
        private String yinpinzb;
        /**
         * Coordinates are kept as strings and must be parsed before any distance work.
         */
        private String lat;
        private String lon;
        /** 资料中的其余项：只随登录一起存入“我的资料”（UserInfoHelper） */
        private List<MinePersonalBean.DataBean.UserAuthDtoListBean> userAuthDtoList;
        private String nick;
        private String xingxiang;
        private String video;
        private String mysign;
        private String emailSh;
        private int wxPayState;
        private String groupAuthByQuan;
        private int isdisturb;
        /**
         * A boxed Integer, so it can be null when absent, unlike the int flags around it.
         */
        private Integer isReal;
        /**
         * Typed by MinePersonalBean's VIP type, so the login data's VIP block must match that
         * shape.
         */
        private MinePersonalBean.DataBean.VipMapBean vipMap;

        /**
         * Getters stop at lon; the fields after mysign have no getter in this class.
         */
        public Long getId() { return id; }
        public String getTengxuncode() { return tengxuncode; }
        public String getFansnum() { return fansnum; }
        public int getStates() { return states; }
        public int getIswanshan() { return iswanshan; }
        public String getCharmvalue() { return charmvalue; }
        public String getCode() { return code; }
        public String getCreatetime() { return createtime; }
        public String getDiamonds() { return diamonds; }
        public String getDongtai() { return dongtai; }
        public String getDongtaiall() { return dongtaiall; }
        public String getEndonlinetime() { return endonlinetime; }
        public String getFansnumall() { return fansnumall; }
        public String getFriendmessage() { return friendmessage; }
        public String getGiftfunction() { return giftfunction; }
        public String getGuanzhu() { return guanzhu; }
        public String getInvitationcode() { return invitationcode; }
        public String getJinbi() { return jinbi; }
        public String getLoginname() { return loginname; }
        public String getMessagealert() { return messagealert; }
        public String getMi() { return mi; }
        public String getNearfunction() { return nearfunction; }
        public String getOnlinestatus() { return onlinestatus; }
        public String getPic() { return pic; }
        public String getSex() { return sex; }
        public String getShipinstate() { return shipinstate; }
        public String getShipinzb() { return shipinzb; }
        public String getTeenagers() { return teenagers; }
        public String getUsercode() { return usercode; }
        public String getYinpinzb() { return yinpinzb; }
        public String getLat() { return lat; }
        public String getLon() { return lon; }
    }
}
