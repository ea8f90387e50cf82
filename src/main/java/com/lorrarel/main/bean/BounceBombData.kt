/*
 * Carries two text lines, an icon address, a hit count and a hit time.
 */
package com.lorrarel.main.bean

data class BounceBombData(
    /**
     * 标题
     */
    val text_up: String,
    /**
     * 标题
     */
    val text_down: String,
    /**
     * 图标地址
     */
    val app_pic: String,
    /**
     * 点击次数
     */
    val hit_count: Int,
    val hit_time: Long,
)
