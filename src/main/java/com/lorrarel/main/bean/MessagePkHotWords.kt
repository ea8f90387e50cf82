package com.lorrarel.main.bean

/**
 * description: PK热词
 *
 */
data class MessagePkHotWords(
    val words: List<HotWord>?,
)
