/*
 * Wraps a non-null list of TopicTab with a code and message.
 */
package com.lorrarel.main.bean

data class TopicTabListBean(
    val code: Int,
    val data: List<TopicTab>,
    val message: String
)
