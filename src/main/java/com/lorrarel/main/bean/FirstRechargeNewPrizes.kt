/*
 * Groups gift entries with day and receipt flags; hasBuy alone stays mutable after construction.
 */
package com.lorrarel.main.bean

data class FirstRechargeNewPrizes(
    val gift: List<FirstRechargeNewGiftBean>,
    val hasRecv: Int,
    var hasBuy: Int,
    val day: Int
)
