/*
 * Immutable record in which image, name and buyid may be null, while buy_money, send_count and
 * show_text never are.
 */
package com.lorrarel.main.bean

data class PaySuccess(
    val img_url: String?,
    val name: String?,
    val buy_money: Int,
    val show_text: String,
    val buyid: String?,
    val send_count: Int
)
