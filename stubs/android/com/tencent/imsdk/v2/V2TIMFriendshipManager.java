package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK (not served here): keeps this device's friends and their remarks in
 * memory and answers at once. A remark can only be set on a friend.
 */
public class V2TIMFriendshipManager {
    final Map<String, String> friendRemarks = new HashMap<>();

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        friendRemarks.putIfAbsent(application.userID, "");
        callback.onSuccess(new V2TIMFriendOperationResult(application.userID));
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        if (!friendRemarks.containsKey(info.userID)) {
            callback.onError(30001, "not a friend");
            return;
        }
        friendRemarks.put(info.userID, info.friendRemark);
        callback.onSuccess();
    }
}
