package com.lorrarel.main.bean

/**
 * @param name 中奖动态名字
 * @param url 中奖动态图片
 * @param content 中奖动态内容
 */
data class NewUserGiftOpenDataBean(
    val name: String? = null,
    val url: String? = null,
    val content: String? = null
)
