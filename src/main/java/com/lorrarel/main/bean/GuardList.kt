/*
 * Immutable data holder pairing an id and name with three nullable lists.
 */
package com.lorrarel.main.bean

import java.util.ArrayList

data class GuardList(
    val gid: String?,
    val name: String?,
    val icon_list: ArrayList<IconList>?,
    val year_icon_list: ArrayList<IconList>?,
    val buy_time_list: ArrayList<BuyTimeList>?
)
