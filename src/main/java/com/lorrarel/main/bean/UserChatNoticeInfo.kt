package com.lorrarel.main.bean

/**
 * 获取朋友圈消息通知
 */
data class UserChatNoticeInfo (
        val data: NoticeInfo?
): BaseResultInfo()
