/*
 * The public owner flag is set in the constructor and can still be changed afterwards.
 */
package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 退出圈子的事件；owner 为 true 时圈主的资料需要刷新
 */
public class CircleQuitEvent {

    public boolean owner;

    public CircleQuitEvent(boolean owner) {
        this.owner = owner;
    }
}
