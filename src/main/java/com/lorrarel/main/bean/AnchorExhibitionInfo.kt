package com.lorrarel.main.bean

import java.io.Serializable

/**
 * AnchorExhibitionInfo
 * @Description 成就信息
 */
data class AnchorExhibitionInfo(
    val code: Int,
    val message: String?,
    val `data`: AnchorExhibitionData?
):Serializable
