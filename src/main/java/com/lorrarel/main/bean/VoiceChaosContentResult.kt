/*
 * Describes the state and timing of one PK round, with an optional list of per-user results.
 */
package com.lorrarel.main.bean

data class VoiceChaosContentResult(
        val type: String,
        val state: String,
        val is_pk: Int,
        val pkid: String,
        val startime: String,//pk开始时间
        val nowtime: Long,
        val remaintime: Int,
        val rest_time: Int,
        val reward_time: Int,
        val success_path: String,
        val failUid: String,
        val failRid: String,
        val user: List<VoiceChaosUserResult>?
)
