/*
 * Serializable guild record whose notice title and content have setters, so a notice editor can
 * change it in place and pass it on in a GroupInfoChangeEvent.
 */
package com.torteren.secondmoveliveproject.bean.group;

import java.io.Serializable;

/**
 * 公会资料：公告标题和内容
 */
public class GroupInfoBean implements Serializable {
    private long id;
    private String noticeTitle;
    private String noticeContent;

    /**
     * The id is read-only; only the notice fields change.
     */
    public long getId() { return id; }
    public String getNoticeTitle() { return noticeTitle; }
    public void setNoticeTitle(String noticeTitle) { this.noticeTitle = noticeTitle; }
    public String getNoticeContent() { return noticeContent; }
    public void setNoticeContent(String noticeContent) { this.noticeContent = noticeContent; }
}
