/*
 * One recharge option with prices, prizes and expiry; only default can be reassigned after
 * construction.
 */
package com.lorrarel.main.bean

data class FirstRechargeNewBean(
    val id: Int,
    var default: Int,
    val complete: Int,
    val expireTime: Long,
    val hasBuy: Int,
    val before_price: Int,
    val prizesList: List<FirstRechargeNewPrizes>,
    val price: Int,
    val tmsg: String
)
