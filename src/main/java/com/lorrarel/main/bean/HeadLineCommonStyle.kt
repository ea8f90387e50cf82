/*
 * Serializable style record of a left margin, three background strings, nullable animation
 * timings, and head and content lists defaulting to null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class HeadLineCommonStyle(
    val bgLeftMargin: Float,
    val bgHead: String?,
    val bgMiddle: String?,
    val bgEnd: String?,
    val app_svga: String?,
    val in_anim_time: Float?,
    val out_anim_time: Float?,
    val stay_time: Float?,
    val headList: List<DanmuContent>? = null,
    val contentList: List<DanmuContent>? = null
) : Serializable
