/*
 * Pairs a list index with the changed post so a listener can update just that row. Both values are
 * final.
 */
package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 圈子帖子有改动的事件：position 为它在列表中的位置
 */
public class CircleDynamicChangeEvent {

    private final int position;
    private final CircleDynamicBean bean;

    public CircleDynamicChangeEvent(int position, CircleDynamicBean bean) {
        this.position = position;
        this.bean = bean;
    }

    public int getPosition() { return position; }
    public CircleDynamicBean getBean() { return bean; }
}
