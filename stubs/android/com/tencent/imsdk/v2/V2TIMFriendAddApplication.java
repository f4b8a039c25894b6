package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (not served here): a request to add a friend. */
public class V2TIMFriendAddApplication {
    final String userID;
    int addType;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }
}
