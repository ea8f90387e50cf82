package com.lorrarel.main.bean

/**
 * 动态
 */
data class ChatDynamicBean(
    val code: Int,
    val data: ChatDynamicData,
    val message: String
)
