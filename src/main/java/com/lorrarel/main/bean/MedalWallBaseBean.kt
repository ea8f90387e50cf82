package com.lorrarel.main.bean

/**
 * 勋章墙信息
 */
data class MedalWallBaseBean(
    val code: Int,
    val message: String,
    val data: MedalWallBean?
)
