package com.torteren.secondmoveliveproject.bean;

/**
 * 接口返回的通用结构 {code, msg, data}
 */
public class WrapperBean<T> {
    public int code;
    public String msg;
    public T data;
}
