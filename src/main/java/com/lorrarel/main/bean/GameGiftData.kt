/*
 * Serializable gift record where gid, gname, price and num may be null, while total and img may
 * not.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class GameGiftData(
    val gid: String?,
    val gname: String?,
    val price: String?,
    val num: String?,

    val total: String,
    val img: String

) : Serializable
