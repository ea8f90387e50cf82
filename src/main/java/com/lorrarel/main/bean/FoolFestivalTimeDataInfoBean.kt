/*
 * Innermost layer: an integer time paired with a nullable FoolFestivalRankChangeBean ranking
 * record.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class FoolFestivalTimeDataInfoBean(
    val time:Int = 0,
    val data: FoolFestivalRankChangeBean?
) : Serializable {
}
