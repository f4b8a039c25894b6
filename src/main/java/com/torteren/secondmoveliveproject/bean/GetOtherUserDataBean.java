/*
 * Another user's profile page as parsed from JSON: identity, profile text, counts, media, voice
 * signature, membership, and flags for the viewer's relation to that user. Only the inner DataBean
 * is Serializable, so it is the part that can travel in an Intent or Bundle; the outer wrapper
 * cannot.
 */
package com.torteren.secondmoveliveproject.bean;

import java.io.Serializable;

/**
 * 用户主页资料（接口 APP_lookTinfo 的返回），含我与对方的关系
 */
public class GetOtherUserDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Java serialization walks every non-transient field, so each nested object type here
     * (SignatureDtoBean and MinePersonalBean's VipMapBean) must also be Serializable, or writing
     * throws NotSerializableException.
     */
    public static class DataBean implements Serializable {
        /** 对方所在的圈子：1 我未加入 */
        public int isJoin;
        public String minGroupId;
        public String minGroupName;
        public String groupHeads;
        /**
         * Counts such as trendsNum and diamonds arrive as text; parse them before doing
         * arithmetic.
         */
        public String trendsNum;
        /** 我给对方的备注 */
        public String bgbeizhu;
        /** 我对对方隐身：1 是 */
        public int isinvisible;
        public String diamonds;
        public String definition;
        public String video;
        /** 视频审核：1 通过 */
        public int videostate;
        private long id;
        private int tengxuncode;
        private String usercode;
        private String nick;
        private String pic;
        private int sex;
        private String birthday;
        /**
         * age is kept as text beside birthday and is not computed from it.
         */
        private String age;
        private String region;
        private String mysign;
        private String xingxiang;
        private String biaoqianname;
        private int onlinestatus;
        /** 不看对方动态：1 是，2 否 */
        private int notDongtaiState;
        /** 关注：1 已关注，2 未关注 */
        private int guanzhuState;
        private MinePersonalBean.DataBean.VipMapBean vipMap;
        /**
         * Null when the reply omits it.
         */
        private SignatureDtoBean signatureDto;

        public long getId() { return id; }
        public int getTengxuncode() { return tengxuncode; }
        public String getUsercode() { return usercode; }
        public String getNick() { return nick; }
        public String getPic() { return pic; }
        public int getSex() { return sex; }
        /** yyyy-MM-dd HH:mm:ss */
        public String getBirthday() { return birthday; }
        public String getAge() { return age; }
        public String getRegion() { return region; }
        public String getMysign() { return mysign; }
        public String getXingxiang() { return xingxiang; }
        public String getBiaoqianname() { return biaoqianname; }
        public int getOnlinestatus() { return onlinestatus; }
        public int getNotDongtaiState() { return notDongtaiState; }
        public int getGuanzhuState() { return guanzhuState; }
        public MinePersonalBean.DataBean.VipMapBean getVipMap() { return vipMap; }
        public SignatureDtoBean getSignatureDto() { return signatureDto; }

        /** 语音签名：status "2" 为审核通过 */
        public static class SignatureDtoBean implements Serializable {
            /**
             * status is a string, so compare it with equals, not ==.
             */
            private String voiceUrl;
            private String status;
            private int seconds;

            public String getVoiceUrl() { return voiceUrl; }
            public String getStatus() { return status; }
            public int getSeconds() { return seconds; }
        }
    }
}
