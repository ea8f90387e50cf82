/*
 * Immutable data class holding one gift, its replacement gifts and score and level values.
 */
package com.lorrarel.main.bean

/**
 * The is_full and is_upgrade flags are Ints, not Booleans, and diff_score is an Int while the
 * other scores are Floats.
 */
data class GiftPictorialReplaceBean(
    val is_full: Int,
    val is_upgrade: Int,
    val desc: String,
    val diff_score: Int,
    val gift_info: GiftReplaceInfo,
    val new_score: Float,
    val next_level: String,
    val next_level_score: Float,
    val replace_gift_count: Int,
    val replace_gift_list: List<ReplaceGift>,
    val score: Float,
    val user_level: String,
)
