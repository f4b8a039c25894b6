package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (not served here; no IM server can be had): keeps what the app sets
 * in memory and answers success at once.
 */
public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    V2TIMUserFullInfo selfInfo = new V2TIMUserFullInfo();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return friendshipManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        selfInfo = info;
        callback.onSuccess();
    }
}
