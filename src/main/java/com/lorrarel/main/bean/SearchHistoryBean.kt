package com.lorrarel.main.bean

/**
 * 搜索历史记录bean
 * @param content 捜索内容
 * @param time 记录存储时间
 */
data class SearchHistoryBean(
        val content: String,
        val time: Long
)
