/*
 * Immutable carrier for the new remark text, set once in the constructor.
 */
package com.torteren.secondmoveliveproject.event;

/**
 * 备注已修改
 */
public class RemarkEvent {
    public final String remark;

    public RemarkEvent(String remark) {
        this.remark = remark;
    }
}
