/*
 * Serializable settings for showing one gift banner and where tapping it leads.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class GiftBannerInfo(
    val type: Int? = 0,
    val showType: Int? = 0,
    val bannerUrl: String?  = "",
    val jumpUrl: String?  = "",
    val desc: String? = "",
    val title: String? = "",
    val jump_web_type : Int? = 0,
    val web_width:Int = 363,
    val web_height:Int = 40
) : Serializable
