/*
 * Wraps a nullable TopicDynamicList with an integer code and message.
 */
package com.lorrarel.main.bean

data class TopicDynamicListBean(
    val code: Int,
    val data: TopicDynamicList?,
    val message: String
)
