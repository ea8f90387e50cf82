package com.lorrarel.main.bean

/**
 * 动态
 */
data class PartyDynamic(
    val infos: List<PartyDynamicInfo>?,
    val isOver: Boolean
)
