/*
 * Job options parsed from JSON in two levels: each category has a name and a list of jobs, and
 * each job has a name and a numeric code.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * 职业选项：大类与其下的职业
 */
public class EditDataWorkBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * Null if a category arrives without jobs.
         */
        private List<ZhiyeListBean> zhiyeList;

        public String getName() {
            return name;
        }

        public List<ZhiyeListBean> getZhiyeList() {
            return zhiyeList;
        }

        public static class ZhiyeListBean {
            private String name;
            private long code;

            public String getName() {
                return name;
            }

            public long getCode() {
                return code;
            }
        }
    }
}
