package com.torteren.secondmoveliveproject.bean;

/**
 * 接口返回的通用结构 {status, msg, data}（status 为 0 表示成功）
 */
public class BaseObjectBean<T> {
    private int status;
    private String msg;
    private T data;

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
