package com.torteren.secondmoveliveproject.bean;

/**
 * 我的资料（本地缓存）
 */
public class MinePersonalBean {

    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int sex;

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
