package com.lorrarel.main.bean

/**
 * 活动内公告
 */
data class PartyDynamicInfo(
    val content: String?,
    val headimage: String?,
    val icon: String?,
    val linkUrl: String?,
    val nickname: String?,
    val onePart: String?,
    val twoPart: String?,
    val time: Long
)
