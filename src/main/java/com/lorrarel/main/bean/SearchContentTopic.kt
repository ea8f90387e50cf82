package com.lorrarel.main.bean

/**
 * 关键字 - 话题信息
 * @param cover_url 话题封面地址
 * @param name 话题名
 * @param title 话题标题
 * @param topicid 话题id
 */
data class SearchContentTopic(
        val cover_url: String,
        val name: String,
        val title: String,
        val topicid: Int
)
