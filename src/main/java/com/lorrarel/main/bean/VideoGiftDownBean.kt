package com.lorrarel.main.bean

/**
 * @Description: 视频礼物下载
 */
data class VideoGiftDownBean(
    val gid: String,
    val updatetime: String,
    val isshow : String
)
