package com.lorrarel.main.bean

/**
 * description:打开指定页
 *
 */
data class MessageOpenWebBean(
    val content: String?,
    val gameId: GameId?,
    val linkUrl: String?,
    val anchorUrl: String?,
    val userType: Int?,
    val uid: String?,
    var type: String,
    val newType: String,
    val activityType: String,
    val luckyBagId: String,
    val tab_id: Int,
    val activityId: String,
    val gift_extra: String?,
)
