/*
 * Serializable record of one sub-activity tab: name, image, link, time window, tab colours,
 * display type and two integer flags.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class SubActivityInfo(
        val type: String,
        val act_name: String,
        val act_img: String,
        val link: String,
        val start_time:String,
        val end_time: String,
        val tab_bg_color: String,
        val tab_font_color : String,
        val show_type: String,
        val is_share: Int,
        val is_selected: Int
) : Serializable
