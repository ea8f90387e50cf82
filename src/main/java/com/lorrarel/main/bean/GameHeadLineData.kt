/*
 * Headline record for a game in which count, eventType, stayTime and type are non-null Ints and
 * every other field may be null.
 */
package com.lorrarel.main.bean

data class GameHeadLineData(
    val bannerBg: String?,
    val count: Int,
    val eventType: Int,
    val gameId: GameId?,
    val gameName: String?,
    val gid: String?,
    val giftname: String?,
    val name: String?,
    val pcBannerBg: String?,
    val rid: String?,
    val stayTime: Int,
    val type: Int,
    val url: String?
)
