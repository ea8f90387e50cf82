package com.lorrarel.main.bean

import java.io.Serializable

/**AI模块-AI语音官方助理-消息JavaBean*/
data class AIAssistantMsgData(
    var type: String, /*类型*/
    var text: String, /*文本*/
    var title: String? = null, /*标题*/
    var list: List<ContentListData>? = null, /*房间列表*/
    var url: String? = null, /*房间链接*/
    var chat_session_id: String? = "", /*聊天标识Id: 会话的聊天标识id*/
    var h5_url: String? = null /*跳转地址*/
) : Serializable {
}
