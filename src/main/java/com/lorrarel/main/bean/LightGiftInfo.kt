/*
 * Holds an optional list of LightGift entries next to a separate, non-null count.
 */
package com.lorrarel.main.bean

data class LightGiftInfo(
    val list: List<LightGift>?,
    val count: Int
)
