/*
 * Immutable carrier: both fields are final and are set once in the constructor, with data holding
 * the detail record that receivers act on.
 */
package com.torteren.secondmoveliveproject.event;

import com.torteren.secondmoveliveproject.bean.DynamicDetailXQBean;

/**
 * 离开动态详情时发出：deleted 为 true 表示这条动态已删除，列表应去掉它
 */
public class DynamicEvent {

    public final boolean deleted;
    public final DynamicDetailXQBean.DataBean data;

    public DynamicEvent(boolean deleted, DynamicDetailXQBean.DataBean data) {
        this.deleted = deleted;
        this.data = data;
    }
}
