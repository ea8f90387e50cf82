package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    /** The listener told, on the main thread, of each conversation a sent or received message makes or changes. */
    public void setConversationListener(V2TIMConversationListener listener) {
        synchronized (V2TIMManager.class) {
            V2TIMManager.conversationListener = listener;
        }
    }

    /** A conversation nothing was sent in yet comes back empty. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        if (conversationID == null || conversationID.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "conversationID is empty");
            return;
        }
        V2TIMConversation conversation;
        synchronized (V2TIMManager.class) {
            conversation = V2TIMManager.conversations.get(conversationID);
        }
        V2TIMManager.succeed(callback, conversation != null ? conversation : new V2TIMConversation(conversationID));
    }

    /** Conversations with the newest message first; nextSeq is where the page starts. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> all;
        synchronized (V2TIMManager.class) {
            all = new ArrayList<>();
            for (V2TIMConversation conversation : V2TIMManager.conversations.values()) {
                if (conversation.lastMessage != null) {
                    all.add(conversation);
                }
            }
        }
        // Conversations are ordered by last message time alone, so a pinned one gets no special
        // place here, while the SDK lists pinned conversations ahead of the rest.
        Collections.sort(all, new Comparator<V2TIMConversation>() {
            @Override
            public int compare(V2TIMConversation a, V2TIMConversation b) {
                return Long.compare(b.lastMessage.timestamp, a.lastMessage.timestamp);
            }
        });
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        V2TIMManager.succeed(callback, new V2TIMConversationResult(to, to >= all.size(), new ArrayList<>(all.subList(from, to))));
    }

    /** A conversation nothing was sent in yet is made, empty, to hold the pin. */
    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        if (conversationID == null || conversationID.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "conversationID is empty");
            return;
        }
        synchronized (V2TIMManager.class) {
            // Here the pin changes only this field and no conversation listener hears of it,
            // whereas the SDK reports a pin change through onConversationChanged.
            V2TIMManager.conversation(conversationID).pinned = isPinned;
        }
        V2TIMManager.succeed(callback);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            V2TIMManager.conversations.remove(conversationID);
            V2TIMManager.messages.remove(conversationID);
        }
        V2TIMManager.succeed(callback);
    }

    /** One result per id; clearMessages also drops the conversations' messages. */
    public void deleteConversationList(List<String> conversationIDList, boolean clearMessages,
                                       V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        List<V2TIMConversationOperationResult> results = new ArrayList<>();
        synchronized (V2TIMManager.class) {
            for (String conversationID : conversationIDList) {
                V2TIMManager.conversations.remove(conversationID);
                if (clearMessages) {
                    V2TIMManager.messages.remove(conversationID);
                }
                results.add(new V2TIMConversationOperationResult(conversationID, 0));
            }
        }
        V2TIMManager.succeed(callback, results);
    }

    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence,
                                                    V2TIMCallback callback) {
        // Both clean arguments are ignored here and the count always drops to zero, with no
        // listener told; in the SDK a nonzero clean timestamp limits what is cleared and the
        // change reaches onConversationChanged.
        synchronized (V2TIMManager.class) {
            V2TIMConversation conversation = V2TIMManager.conversations.get(conversationID);
            if (conversation != null) {
                conversation.unreadCount = 0;
            }
        }
        V2TIMManager.succeed(callback);
    }
}
