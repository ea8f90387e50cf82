/*
 * Wraps one nullable TopicInfo with an integer code and message.
 */
package com.lorrarel.main.bean

data class TopicInfoBean(
    val code: Int,
    val data: TopicInfo?,
    val message: String
)
