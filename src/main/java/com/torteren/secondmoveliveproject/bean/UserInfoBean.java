/*
 * Wraps a nested record with a user's contact details.
 */
package com.torteren.secondmoveliveproject.bean;

import java.io.Serializable;

/**
 * 一个用户的联系资料（圈主的联系方式）
 */
public class UserInfoBean {

    /**
     * Serializable, so it can be written out whole; its three string fields are read-only here.
     */
    public static class DataBean implements Serializable {
        private String nanid;
        private String nvid;
        private String wechatNum;

        public String getNanid() { return nanid; }
        public String getNvid() { return nvid; }
        public String getWechatNum() { return wechatNum; }
    }
}
