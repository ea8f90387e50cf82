/*
 * Immutable data class for one fan record tied to an anchor: nickname, badge, current and next
 * level, several Int values and flags, plus nested group-count and gift objects.
 */
package com.lorrarel.main.bean

data class FansInfo(
    val anchor_nickname: String,
    val badge: String,
    val current_level: Int,
    val diff_qin_mi_value: Int,
    val fans_group_user_num_data: FansGroupUserNumData,
    val identity: Int,
    val is_full: Int,
    val light_up_gift: LightUpGift,
    val mei_li_value: Int,
    val next_level: Int,
    val next_qin_mi_value: Int,
    val qin_mi_value: Int,
    val status: Int
)
