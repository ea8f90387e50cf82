/*
 * Holds two entries, ali and weixin, and both use the MarketingConsulAliBean type.
 */
package com.lorrarel.main.bean

data class MarketingConsulTipsData(
    val ali: MarketingConsulAliBean,
    val weixin: MarketingConsulAliBean
)
