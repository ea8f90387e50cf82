/*
 * Holds a mutable code that defaults to 0 and a nullable YearRoomPkParentBean payload.
 */
package com.lorrarel.main.bean

data class YearRoomPkBaseBean(
    var code: Int = 0,
    val data: YearRoomPkParentBean?
)
