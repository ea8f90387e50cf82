package com.lorrarel.main.bean

/**
 *  svg数据
 */
data class SvgData(
    val cartoon_url: String,
    val text_placeholder: List<SvgUpdateTextModel>?,
    val img_placeholder: List<SvgUpdateModel>?
)
