/*
 * Holds a title, popType, openDelayTime and an untyped, nullable showData payload.
 */
package com.lorrarel.main.bean

data class PopTask(
    val title: String,
    val popType: String,
    val openDelayTime: Int,
    val showData: Any?
)
