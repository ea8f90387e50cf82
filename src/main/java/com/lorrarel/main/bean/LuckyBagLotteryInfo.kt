/*
 * Serializable row of four non-null strings; prizeNum is kept as text, not a number.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class LuckyBagLotteryInfo(
    var uid: String,
    var nickname: String,
    var prizeName: String,
    var prizeNum: String
) : Serializable
