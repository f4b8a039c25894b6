/*
 * Wraps a GroupInfoBean in a final field set once by the constructor.
 */
package com.torteren.secondmoveliveproject.bean.group;

/**
 * 公会资料有改动的事件
 */
public class GroupInfoChangeEvent {

    private final GroupInfoBean bean;

    public GroupInfoChangeEvent(GroupInfoBean bean) {
        this.bean = bean;
    }
}
