/*
 * Holds the parameters needed to start a WeChat in-app payment. The data block is read through
 * getters only.
 */
package com.torteren.secondmoveliveproject.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信 App 支付参数
 */
public class WXPayBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String partnerid;
        private String prepayid;
        /**
         * "package" is a Java keyword, so the field is named packageX and this annotation maps it
         * to the JSON key "package".
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * Timestamp and nonce are kept as strings so they are passed on exactly as received.
         */
        private String timestamp;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
