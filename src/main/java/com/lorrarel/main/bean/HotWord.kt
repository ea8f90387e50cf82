package com.lorrarel.main.bean

/**
 * 热词
 */
data class HotWord(
    val chatWord: String?,
    val imgsrc: String?,
    val type: Int = 0,
    val id: String? = null,
    val svgaurl: String? = null,
    val isUpload: Int = 0,
    val isUploadAfterDelete: Int = 0,
    val identifier: String?
)
