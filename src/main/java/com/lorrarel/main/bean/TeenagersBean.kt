/*
 * Holds one teenagers item; only id is required non-null, the rest may be null.
 */
package com.lorrarel.main.bean

data class TeenagersBean(
    val cover_img: String?,
    val id: String,
    val title: String?,
    val video_url: String?
)
