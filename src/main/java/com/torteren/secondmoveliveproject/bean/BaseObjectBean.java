/*
 * Generic reply envelope. The no-argument constructor lets a JSON parser fill status, msg and
 * data, and the three-argument one builds a result in code. Fields have no setters, so an envelope
 * is read-only once built.
 */
package com.torteren.secondmoveliveproject.bean;

/**
 * 接口返回的通用结构 {status, msg, data}（status 为 0 表示成功）
 */
public class BaseObjectBean<T> {
    private int status;
    private String msg;
    private T data;

    public BaseObjectBean() {
    }

    /** 本地得出的结果，如请求失败 */
    public BaseObjectBean(int status, String msg, T data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
