/*
 * Middle layer of the time response: its own code plus nullable time info.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class FoolFestivalTimeDataBean(
    val code:Int = 0,
    val data: FoolFestivalTimeDataInfoBean?
) : Serializable {
}
