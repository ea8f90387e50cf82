/*
 * Immutable Serializable value holder; equality, hashing and copy come from the data class.
 */
package com.lorrarel.main.bean

import java.io.Serializable

 /**
  * Nullable fields may be absent; their types must be Serializable too.
  */
 data class PkSwitch (
    val shield_num: Int,
    val shield_url: String,
    val shield_img: String,
    val succ_week: Int,
    val succ_week_url: String,
    val succ_week_img: String,
    val succ_week_rank: String,
    val switch: Int,
    val regiment_list_4: RegimentConfig?,
    val regiment_list_6: RegimentConfig?,
    val bhouse_list: List<BlackHouseConfig>?
): Serializable
