/*
 * Serializable prize record of seven non-null strings; luckyBagId is text here, while LuckyBagInfo
 * keeps roomOneLuckyBagId as Int.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class LuckyBagPrizeInfo(
    var rid: String,
    var content: String,
    var prizeName: String,
    var prizeNum: String,
    var prizePic: String,
    var luckyBagId: String,
    var prizeLogUrl: String
) : Serializable
