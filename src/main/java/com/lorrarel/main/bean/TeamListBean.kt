/*
 * Carries one team list entry as an immutable Serializable value with no logic of its own.
 */
package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Only totalprice has a default, 0, and it may still be null; every Int field and crystalTaskDesc
 * need non-null values, while the five card slots may each be null.
 */
data class TeamListBean(
    val uid: String?,
    val rid: String?,
    val headimage: String?,
    val nickname: String?,
    val roomtype: String?,
    val domain: Domain?,
    val mictoken: String?,
    val roomName: String?,
    val roomId: String?,
    val streamId: String?,
    val os: String?,
    val totalprice: Long? = 0,
    val cardtype: Int,
    val cardsafe: Int,
    val level: Int,
    val succ: Int,
    val result: Int,
    val isMisty: Int,
    val isIgnis: Int,
    val isDouble: Int,
    val isBeauty: Int,
    val misty_time: Int,
    val double_time: Int,
    val card1: RankCardUseInfo?,
    val card2: RankCardUseInfo?,
    val card3: RankCardUseInfo?,
    val card4: RankCardUseInfo?,
    val card5: RankCardUseInfo?,
    val showSJStatus: Int,
    val crystalTaskDesc: String
) : Serializable
