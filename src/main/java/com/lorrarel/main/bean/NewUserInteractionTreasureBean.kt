/*
 * Immutable value holding a non-null name alongside integer gid and num.
 */
package com.lorrarel.main.bean

data class NewUserInteractionTreasureBean(
    val gid: Int,
    val name: String,
    val num: Int
)
