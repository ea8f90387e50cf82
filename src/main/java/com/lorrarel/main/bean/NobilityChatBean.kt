/*
 * Immutable data class of seventeen values; Kotlin generates equals, hashCode and copy from all of
 * them, and every String field may be null.
 */
package com.lorrarel.main.bean

data class NobilityChatBean(
    val andr_desc: String?,
    val andr_title: String?,
    val bg_img: String?,
    val button_img: String?,
    val closeIcon: String?,
    val closeShow: Int,
    val content: String?,
    val delayTime: Int,
    val icon_img: String?,
    val is_jump: Int,
    val mutli: Double,
    val rid: Int,
    val h5Url: String?,
    val role: Int,
    val slidDirect: Int,
    val subType: Int,
    val type: Int
)
