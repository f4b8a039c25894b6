package com.torteren.secondmoveliveproject.bean.circle;

import java.io.Serializable;

/**
 * 圈子
 */
public class CircleBean implements Serializable {

    private long id;
    /** 圈子名称 */
    private String minGroupName;
    /** 圈子头像地址 */
    private String groupHeads;

    public long getId() {
        return id;
    }

    public String getMinGroupName() {
        return minGroupName;
    }

    public String getGroupHeads() {
        return groupHeads;
    }
}
