/*
 * Holds a count, an integer gid and an optional message.
 */
package com.lorrarel.main.bean

data class WorShipBean(
    val num: Int,
    val gid: Int,
    val message: String?
)
