/*
 * Despite its name, list holds a single YearRoomPkBean, not a collection; isNew can be reassigned.
 */
package com.lorrarel.main.bean

data class YearRoomPkParentBean(
    val list: YearRoomPkBean?,
    var isNew: Int? = 0
)
