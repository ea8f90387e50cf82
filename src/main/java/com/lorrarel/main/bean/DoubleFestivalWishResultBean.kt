package com.lorrarel.main.bean

/**
 * 主播七夕心愿信息
 */
data class DoubleFestivalWishResultBean(
    val data: DoubleFestivalWishBean
) : BaseResultInfo()
