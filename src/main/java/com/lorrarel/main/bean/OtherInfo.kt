/*
 * Immutable record of two ids, an optional name, a price and value.
 */
package com.lorrarel.main.bean

data class OtherInfo(
    val gid: String, val anchor_id: String,
    val name: String?, val price: Long, val value: Int
)
