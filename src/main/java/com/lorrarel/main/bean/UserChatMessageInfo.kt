package com.lorrarel.main.bean

/**
 * 获取聊天信息列表
 */
data class UserChatMessageInfo (
        val data: UserChatMessage?
): BaseResultInfo()
