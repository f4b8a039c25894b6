/*
 * Immutable wrapper that hands an updated CircleBean to listeners.
 */
package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 圈子资料有改动的事件
 */
public class CircleInfoChangeEvent {

    private final CircleBean bean;

    public CircleInfoChangeEvent(CircleBean bean) {
        this.bean = bean;
    }

    public CircleBean getBean() { return bean; }
}
