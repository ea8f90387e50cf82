/*
 * Wraps a response code and message with rabbit info that may be null.
 */
package com.lorrarel.main.bean

data class AnchorBagRabbitInfoBaseBean(
    val code: Int,
    val message: String,
    val data: AnchorBagRabbitInfoBean?
)
