/*
 * Holds the form fields for creating a post in a circle or a city, with public fields filled by
 * the caller.
 */
package com.torteren.secondmoveliveproject.bean.circle;

/**
 * 在圈子里发帖的请求：各字段按名字作为表单参数提交
 */
public class CircleDynamicRequest {

    public String userId;
    public String groupId;
    public String title;
    public String content;
    /** 图片地址，每个后跟逗号 */
    public String image;
    public String video;
    public String voice;
    public String trendsLabel;
    /** 0 无图无视频，1 图片，2 视频 */
    public int multimediaType;
    public int videoTime;
    public int voiceTime;
    public String position;
    /** 圈子模式：选的圈子 id、名称；城市模式：经度、纬度 */
    public String lon;
    public String lat;
    /** 1 圈子，2 城市 */
    public int trendstype;
    /** 公开设置：1 公开，2 付费查看（price 元） */
    public int visibility = 1;
    public String price = "0";
}
