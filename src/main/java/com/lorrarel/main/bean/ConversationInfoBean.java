package com.lorrarel.main.bean;

import java.util.List;

/**
 * The online and live state of the users of the conversation list.
 */
public class ConversationInfoBean extends BaseResultInfo {

    private List<ConversationInfoStatus> data;

    public List<ConversationInfoStatus> getData() {
        return data;
    }
}
