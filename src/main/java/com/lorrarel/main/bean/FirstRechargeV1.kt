/*
 * Status, button text, banner URL, claim tip, expiry; all mutable except claim_tip.
 */
package com.lorrarel.main.bean

data class FirstRechargeV1(
    var status: Int,
    var btnmsg: String,
    var banner_url: String,
    val claim_tip: String,
    var expire: Int
)
