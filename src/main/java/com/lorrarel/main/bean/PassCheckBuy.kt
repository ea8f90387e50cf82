/*
 * Groups a desc string with a PassCheckGiftInfo; neither field accepts null.
 */
package com.lorrarel.main.bean

data class PassCheckBuy(val desc: String,
                        val giftInfo : PassCheckGiftInfo
)
