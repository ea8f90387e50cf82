/*
 * Groups two optional lists of entries with a data URL, a percent, a show value and an image.
 */
package com.lorrarel.main.bean

data class EndLive(
    val data_url: String? = "",
    val list0: List<EndLiveData>?,
    val list1: List<EndLiveData>?,
    val percent: String? = "",
    val show: Int? = 0,
    val data_img: String? = ""
)
