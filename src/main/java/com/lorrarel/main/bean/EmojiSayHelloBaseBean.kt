package com.lorrarel.main.bean

/**
 * 带背景的emoji表情
 */
data class EmojiSayHelloBaseBean(val code: Int, val data: List<EmojiSayHello>?, val message: String)
