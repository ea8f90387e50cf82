/*
 * Serializable response envelope whose optional data is a HashMap from Int keys to Long values.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class BaseGiftExpireTime(
    val code: Int,
    val message: String,
    val data: HashMap<Int, Long>?
) : Serializable
