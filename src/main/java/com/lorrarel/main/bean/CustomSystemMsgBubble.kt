package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Describe:自定义系统消息的泡
 */
data class CustomSystemMsgBubble(
    val content: String?,
    val content_size: Float,
    val content_color: String?,
    val chat_path: List<String>?,
    val is_jump: String?,
    val h5_url: String?,
    val rid: String?,
    val uid: String?,
    val chatText:String?,
    val textHtml:String?,
    val tip_msg:String?,
    val fans_group_level:Int?
) : Serializable
