/*
 * Response envelope with a status code, prompt message and a nullable Identity payload.
 */
package com.lorrarel.main.bean

data class FansIdentity  (
    /**
     * 状态码
     */
    val code: Int,
    /**
     * 数据
     */
    val data: Identity?,
    /**
     * 提示信息
     */
    val message: String
)
