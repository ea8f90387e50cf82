/*
 * Wraps a status code and message around a non-null HomeHighLightsBean payload.
 */
package com.lorrarel.main.bean

data class BaseHomeHighLightsBean(
    val code: Int,
    val msg: String,
    val data: HomeHighLightsBean
)
