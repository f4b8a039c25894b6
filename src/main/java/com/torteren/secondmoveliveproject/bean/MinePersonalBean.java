/*
 * The logged-in user's own profile as parsed from JSON; BaseActivityNew.getUserInfo returns its
 * DataBean. data starts as an empty DataBean, so a new object, or a reply parsed without a data
 * key, still gives a non-null DataBean. DataBean mixes public fields, read and written directly,
 * with private fields exposed through getters; of the private ones, only pic and sex can be
 * changed through setters.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * 我的资料（接口 APP_getMessage 的返回；本地缓存见 UserInfoHelper）
 */
public class MinePersonalBean {

    /**
     * A parser that builds the object with the no-argument constructor keeps this default when the
     * key is missing.
     */
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    /**
     * Fields keep the server's names and encodings. Flags such as isdisturb, wxPayState and
     * isSendCityGuideByGroup are plain ints, so a missing one reads as 0.
     */
    public static class DataBean {
        /** 勿扰模式：2 开启，1 关闭 */
        public int isdisturb;
        /** 反馈邮箱 */
        public String emailSh;
        /** 视频墙 */
        public String video;
        /** 视频审核：0 审核中，2 驳回 */
        public int videostate;
        /** 类型（BaseAppLication.definitionList 中的一项） */
        public String definition;
        /** 微信支付方式：2 走 H5 支付 */
        public int wxPayState;
        /** 圈主认证的客服（微信号） */
        public String groupAuthByQuan;
        /** 1：已在本圈发布过城市向导（id 为 cityGuideIdByGroup） */
        private int isSendCityGuideByGroup;
        /**
         * Meaningful only when isSendCityGuideByGroup is 1.
         */
        private int cityGuideIdByGroup;
        private long id;
        private String usercode;
        private String loginname;
        private String nick;
        private String pic;
        private int sex;
        private String birthday;
        private String address;
        private String lat;
        private String lon;
        private String mysign;
        private String xingxiang;
        private String biaoqianname;
        private String shengao;
        private String tizhong;
        private String zhiyename;
        private String nianshouru;
        /**
         * Boxed, so an absent value stays null; unboxing it into an int then throws
         * NullPointerException, so check for null first.
         */
        private Integer isReal;
        private String shipinstate;
        private int isguizu;
        private String guizutime;
        private int nobleid;
        private String medal;
        private String headWear;
        /**
         * Balances and counts such as charmvalue, diamonds, jinbi, fansnum and roomcollectnum are
         * strings; parse them before doing arithmetic, and expect NumberFormatException on empty
         * text.
         */
        private String charmvalue;
        private String diamonds;
        private String jinbi;
        private String code;
        private String invitationcode;
        private String createtime;
        private String endonlinetime;
        /**
         * onlinestatus and status are strings while states is an int, so compare each with a value
         * of the matching type.
         */
        private String onlinestatus;
        private String status;
        private int states;
        private String dongtai;
        private String dongtaiall;
        private String guanzhu;
        private String fansnum;
        private String fansnumall;
        private String giftfunction;
        private String messagealert;
        private String mi;
        private String nearfunction;
        private String teenagers;
        private String yinpinzb;
        private String shipinzb;
        private String roomcollectnum;
        private int iswanshan;
        private int issendimg;
        private String minimgmoney;
        /**
         * tengxuncode is a String here but an int in the other profile beans, so convert it before
         * comparing across them.
         */
        private String tengxuncode;
        /**
         * Null when the reply has no list; find a single entry by its authNameEn.
         */
        private List<UserAuthDtoListBean> userAuthDtoList;
        private VipMapBean vipMap;
        private SignatureDtoBean signatureDto;

        public long getId() { return id; }
        public int getIsSendCityGuideByGroup() { return isSendCityGuideByGroup; }
        public int getCityGuideIdByGroup() { return cityGuideIdByGroup; }
        public String getUsercode() { return usercode; }
        public String getLoginname() { return loginname; }
        public String getNick() { return nick; }
        public String getPic() { return pic; }
        public int getSex() { return sex; }
        public String getBirthday() { return birthday; }
        public String getAddress() { return address; }
        public String getLat() { return lat; }
        public String getLon() { return lon; }
        public String getMysign() { return mysign; }
        public String getXingxiang() { return xingxiang; }
        public String getBiaoqianname() { return biaoqianname; }
        public String getShengao() { return shengao; }
        public String getTizhong() { return tizhong; }
        public String getZhiyename() { return zhiyename; }
        public String getNianshouru() { return nianshouru; }
        public Integer getIsReal() { return isReal; }
        public String getShipinstate() { return shipinstate; }
        public int getIsguizu() { return isguizu; }
        public String getGuizutime() { return guizutime; }
        public int getNobleid() { return nobleid; }
        public String getMedal() { return medal; }
        public String getHeadWear() { return headWear; }
        public String getCharmvalue() { return charmvalue; }
        public String getDiamonds() { return diamonds; }
        public String getJinbi() { return jinbi; }
        public String getCode() { return code; }
        public String getInvitationcode() { return invitationcode; }
        public String getCreatetime() { return createtime; }
        public String getEndonlinetime() { return endonlinetime; }
        public String getOnlinestatus() { return onlinestatus; }
        public String getStatus() { return status; }
        public int getStates() { return states; }
        public String getDongtai() { return dongtai; }
        public String getDongtaiall() { return dongtaiall; }
        public String getGuanzhu() { return guanzhu; }
        public String getFansnum() { return fansnum; }
        public String getFansnumall() { return fansnumall; }
        public String getGiftfunction() { return giftfunction; }
        public String getMessagealert() { return messagealert; }
        public String getMi() { return mi; }
        public String getNearfunction() { return nearfunction; }
        public String getTeenagers() { return teenagers; }
        public String getYinpinzb() { return yinpinzb; }
        public String getShipinzb() { return shipinzb; }
        public String getRoomcollectnum() { return roomcollectnum; }
        public int getIswanshan() { return iswanshan; }
        public int getIssendimg() { return issendimg; }
        public String getMinimgmoney() { return minimgmoney; }
        public String getTengxuncode() { return tengxuncode; }
        public List<UserAuthDtoListBean> getUserAuthDtoList() { return userAuthDtoList; }
        public VipMapBean getVipMap() { return vipMap; }
        /** 语音签名；未录制为 null */
        public SignatureDtoBean getSignatureDto() { return signatureDto; }

        /**
         * Only pic and sex have setters, so the object can reflect a changed avatar or gender
         * without being parsed again.
         */
        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        /** 认证项：authNameEn（如 VOICE 语音签名）与状态（1 审核中，2 已通过） */
        public static class UserAuthDtoListBean {
            private String authNameEn;
            private int status;

            public String getAuthNameEn() { return authNameEn; }
            public int getStatus() { return status; }
        }

        /** 会员：isVip "1" 是 */
        public static class VipMapBean implements java.io.Serializable {
            private String isVip;

            public String getIsVip() { return isVip; }
        }

        /**
         * Not Serializable and without a status field, unlike the signature class in
         * GetOtherUserDataBean; the two are separate types and cannot be used in place of each
         * other.
         */
        public static class SignatureDtoBean {
            private String voiceUrl;
            private int seconds;

            public String getVoiceUrl() { return voiceUrl; }
            public int getSeconds() { return seconds; }
        }
    }
}
