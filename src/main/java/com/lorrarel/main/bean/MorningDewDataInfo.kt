/*
 * A Serializable plain class, not a data class, so equality falls back to reference identity.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class MorningDewDataInfo(
    val gid: Int,
    val name: String,
    val have: Int,
    val second: Int,
    val is_autoincr: Int
) : Serializable
