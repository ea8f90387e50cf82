/*
 * Serializable lucky bag record where only bagList may be null; every other field is non-null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class LuckyBagInfo(
    val bagList: List<Int>?,
    var uid: String,
    var num: Int,
    var lastTime: Int,
    var roomOneLuckyBagId: Int,
    var url: String,
    var addFlag: Int,
    var delId: Int
) : Serializable
