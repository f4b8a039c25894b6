/*
 * Carries the affected circle's id as a final string for list refresh listeners.
 */
package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 圈子的加入状态变了（付费加入成功），圈子列表需要刷新
 */
public class CircleRefreshListEvent {

    public final String circleId;

    public CircleRefreshListEvent(String circleId) {
        this.circleId = circleId;
    }
}
