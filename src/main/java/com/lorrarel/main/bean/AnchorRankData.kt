/*
 * Immutable ranking entry; all eight fields are required and non-null, with no defaults.
 */
package com.lorrarel.main.bean

data class AnchorRankData(
    val fans_group_name: String,
    val headimage: String,
    val live_status: Int,
    val mei_li_value: Int,
    val nickname: String,
    val rank: Int,
    val rid: String,
    val uid: Int
)
