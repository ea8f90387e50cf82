/*
 * Serializable response wrapper: an integer code, message text and a nullable rank-change payload.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class FoolFestivalRankBaseBean (
    val code:Int = 0,
    val message:String ="",
    val data: FoolFestivalRankChangeBean?
) : Serializable{
}
