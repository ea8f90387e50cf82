/*
 * Carries celebration data as ids, levels, scores, time and PartyTaskConfig entries; only
 * celebration_type, the String fields, task_config and celebration_party_notice may be null.
 */
package com.lorrarel.main.bean

data class CelebrationBean(
    val celebration_type: Int?,
    val dstuid: Int,
    val last_score: Int,
    val level: Int,
    val next_level: Int,
    val next_level_desc: String?,
    val rid: Int,
    val srcuid: Int,
    val time: Int,
    val type: Int,
    val url: String?,
    val wish_score: String?,
    val task_config: List<PartyTaskConfig>?,
    val celebration_party_notice: Int?,
)
