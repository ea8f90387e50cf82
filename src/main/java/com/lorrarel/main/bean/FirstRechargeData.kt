/*
 * Holds a gift list and content text; both may be null.
 */
package com.lorrarel.main.bean

data class FirstRechargeData(
    val giftList: List<FirstGiftList>? = null,
    val content: String? = null,
)
