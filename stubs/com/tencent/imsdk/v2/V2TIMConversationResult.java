package com.tencent.imsdk.v2;

import java.util.List;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public class V2TIMConversationResult {
    /**
     * Here this is an index into the time-sorted list; the SDK's value is a paging cursor that is
     * only meant to be passed back.
     */
    private final long nextSeq;
    private final boolean finished;
    private final List<V2TIMConversation> conversationList;

    V2TIMConversationResult(long nextSeq, boolean finished, List<V2TIMConversation> conversationList) {
        this.nextSeq = nextSeq;
        this.finished = finished;
        this.conversationList = conversationList;
    }

    public long getNextSeq() {
        return nextSeq;
    }

    public boolean isFinished() {
        return finished;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }
}
