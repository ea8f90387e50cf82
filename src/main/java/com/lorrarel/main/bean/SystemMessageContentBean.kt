/*
 * Holds a system message's content as immutable values; extra, send_time and custom_content are
 * the only fields allowed to be null.
 */
package com.lorrarel.main.bean

data class SystemMessageContentBean(
    val big_img_url: String,
    val content: String,
    val extra: String?,
    val height: String,
    val imageUrl: String,
    val img_url: String,
    val send_time: String?,
    val title: String,
    val title_show: String,
    val url: String,
    val url_content: String,
    val width: String,
    val custom_content: NineShowCustomContentBean?
)
