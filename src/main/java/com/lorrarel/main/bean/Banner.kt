/*
 * Banner record in which every text field may be null, and show_type is 1 whenever the constructor
 * is called without it.
 */
package com.lorrarel.main.bean

data class Banner(
    val act_url: String?,
    val banner: String?,
    val name: String?,
    val alert_banner: String?,
    val room_banner: String?,
    val show_type: Int = 1
)
