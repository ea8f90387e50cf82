package com.lorrarel.main.bean

/**
 * 发送礼物后的互动弹框，不能回首页/进房间 标志使用
 * @param new_user_flag 是否有必做的首聊任务
 * @param finishChatTask 是否完成了首聊任务
 * @param hasSendGiftPop 是否首次展示发送礼物的弹框互动
 */
data class NewUserInteractionBean(
    val new_user_flag: Boolean, // 是否有必做的首聊任务
    var finishChatTask: Boolean, // 是否完成了首聊任务
    var hasSendGiftPop: Boolean // 是否首次展示发送礼物的弹框互动
)
