/*
 * Immutable holder that pairs anchor and user details with room, time and celebration text; only
 * type and rid are non-nullable.
 */
package com.lorrarel.main.bean

data class PartyKingData(
    val type: Int,
    val rid: Int,
    val anchor_nick_name: String?,
    val anchor_uid: String?,
    val anchor_head_image: String?,
    val user_head_image: String?,
    val user_nick_name: String?,
    val user_id: String?,
    val time: Long?,
    val celebrateTypeDesc: String?,
    val celebration_topic: String?,
    val party_pic_url: String?,
    val desc: String?,
)
