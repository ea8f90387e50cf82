/*
 * One AI chat message with ids, time and content; isSelf and showLoading are Int flags that
 * default to 0.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class AIAssistantChatList : Serializable {
    var addtime: String? = null
    var receiver_id: String? = null

    var id: String? = null
    var sender_headimage: String? = null
    var sender_id: String? = null
    var message_content: AIAssistantMsgData? = null

    var isSelf = 0

    //加载动画
    var showLoading = 0

}
