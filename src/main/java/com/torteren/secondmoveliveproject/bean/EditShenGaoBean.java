/*
 * List of options parsed from JSON, each an id and display text; the income and weight beans
 * extend it unchanged, so all three share this shape.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * 身高选项（体重、年收入的选项同样是 id 与显示文字）
 */
public class EditShenGaoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String value;

        public long getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
