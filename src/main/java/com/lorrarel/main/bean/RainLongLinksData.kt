package com.lorrarel.main.bean

/**
 * 长链接数据
 */
data class RainLongLinksData(
    val type: Int,
    val rid: Long,
    val content: String?,
)
