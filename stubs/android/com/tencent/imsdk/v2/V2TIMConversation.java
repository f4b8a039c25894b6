package com.tencent.imsdk.v2;

import java.util.List;

/** Stand-in for the Tencent IM SDK (not served here): one conversation. */
public class V2TIMConversation {
    private final String conversationID;
    private final List<String> groupList;

    V2TIMConversation(String conversationID, List<String> groupList) {
        this.conversationID = conversationID;
        this.groupList = groupList;
    }

    public List<String> getConversationGroupList() {
        return groupList;
    }

    @Override
    public String toString() {
        return conversationID + " " + groupList;
    }
}
