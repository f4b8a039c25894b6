package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (not served here): the result of a friend operation. */
public class V2TIMFriendOperationResult {
    final String userID;

    V2TIMFriendOperationResult(String userID) {
        this.userID = userID;
    }
}
