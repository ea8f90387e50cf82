/*
 * Response wrapper that pairs an integer code and a message with one non-null
 * MarketingConsulTipsData payload.
 */
package com.lorrarel.main.bean

data class MarketingConsulTipsBean(
    val code: Int,
    val `data`: MarketingConsulTipsData,
    val message: String
)
