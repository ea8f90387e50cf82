package com.lorrarel.main.bean

/**
 *用途:七夕活动页Banner图
 */

data class ValentineBean(
    val icon_img: String?, val bg_img: String?, val left_headimg: String?,
    val right_headimg: String?, val h5_url: String?, val title: String?, val desc: String?,
    val left_headimg_bc: String?, val right_headimg_bc: String?, val rid: String, val is_jump: Int
)
