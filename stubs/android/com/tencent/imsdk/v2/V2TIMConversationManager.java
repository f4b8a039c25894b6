package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK (not served here): conversations and the groups they are put in.
 * None is in a group until a test puts it there.
 */
public class V2TIMConversationManager {
    /** Conversation groups by conversation id ("c2c_" + IM id). */
    public final Map<String, List<String>> groups = new HashMap<>();

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        List<String> conversationGroups = groups.get(conversationID);
        callback.onSuccess(new V2TIMConversation(conversationID, conversationGroups == null ? new ArrayList<>() : conversationGroups));
    }
}
