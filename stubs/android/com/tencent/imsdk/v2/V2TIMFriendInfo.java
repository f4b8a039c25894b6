package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (not served here): a friend and the remark given to them. */
public class V2TIMFriendInfo {
    String userID;
    String friendRemark;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }
}
