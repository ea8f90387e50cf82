/*
 * Immutable value holder for room-entry state: six Int fields plus anchorActValue, which is a
 * Float here although TrueLoveGroupBean declares it as Int.
 */
package com.lorrarel.main.bean

data class TrueLoveEnterRoomChildBean(
    val isOpenTrueLoveBag: Int,
    val isOpenTrun: Int,
    val anchorActValue: Float,
    val rate: Int,
    val isShowCharm: Int,
    val nowActValue: Int,
    val prizeRewardCount: Int
)
