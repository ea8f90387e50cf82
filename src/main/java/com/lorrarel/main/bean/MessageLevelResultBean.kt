/*
 * Wraps one MessageLevelBean as data and, unlike the other response beans, has no code or message
 * fields.
 */
package com.lorrarel.main.bean

data class MessageLevelResultBean(
    val data: MessageLevelBean
)
