/*
 * Immutable, serializable description of one displayed rank card, with its colors, texts, image,
 * link and font settings.
 */
package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Only the two font sizes and two text colors have defaults (14f, 10f and "#FFFFFF" for both
 * colors), so callers must supply the other seven fields; colors stay plain strings here.
 */
data class DanLevelBean(
    val dan_act_url: String,
    /**
     * 背景开始颜色
     */
    val backgroud_start_color: String,
    /**
     * 背景结束颜色
     */
    val backgroud_end_color: String,
    /**
     * 段位文字
     */
    val dan_title: String,
    /**
     * 段位描述
     */
    val dan_desc: String,
    /**
     * 段位图片
     */
    val dan_img: String,
    /**
     * 展示段位的类型
     */
    val show_type: Int,
    /**
     * 标题字号
     */
    val title_size: Float = 14f,
    /**
     * 描述的字号
     */
    val desc_size: Float = 10f,
    /**
     * 标题文字颜色
     */
    val title_color: String = "#FFFFFF",
    /**
     * 描述文字颜色
     */
    val desc_color: String = "#FFFFFF",

    ):Serializable
