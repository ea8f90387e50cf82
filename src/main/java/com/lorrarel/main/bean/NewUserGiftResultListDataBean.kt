package com.lorrarel.main.bean

/**
 * @param url 图片地址
 * @param content 类型
 * @param name 数量
 */
data class NewUserGiftResultListDataBean(
    val url: String? = null,
    val content: String? = null,
    val name: String? = null
)
