/*
 * Wraps a nullable list of Topic items with a code and message.
 */
package com.lorrarel.main.bean

data class TopicTopListBean(
    val code: Int,
    val data: List<Topic>?,
    val message: String
)
