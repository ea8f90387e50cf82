package com.lorrarel.main.bean

/**
 * 聊天发送红点限制
 */
data class UserChatLimit (
        var data: LimitData?
): BaseResultInfo()
