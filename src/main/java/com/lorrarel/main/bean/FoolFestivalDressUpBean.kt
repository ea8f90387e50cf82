/*
 * Serializable dress-up record: a timestamp, a flag that stays mutable, and two nullable URLs.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class FoolFestivalDressUpBean(
    ///时间戳
    val last_time: Int = 0,
    ////标记
    var flag: Int = 0,
    val dress_up_url_up: String?,
    val dress_up_url_down: String?
)  : Serializable {
}
