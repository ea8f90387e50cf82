/*
 * Serializable rank card use record holding status, time difference and ID.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class RankCardUseInfo(
    val status: Int,
    val diff_time: Int,
    val card_use_id: String
) : Serializable
