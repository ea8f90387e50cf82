package com.lorrarel.main.bean

/**
 * 关键字 - 热门活动
 * @param act_img 活动封面
 * @param act_name 活动名
 * @param link 活动跳转链接
 */
data class SearchContentActivity(
    val act_img: String,
    val act_name: String,
    val link: String
)
