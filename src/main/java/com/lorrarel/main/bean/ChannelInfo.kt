package com.lorrarel.main.bean

/**
 * 渠道信息
 */
data class ChannelInfo(
    val channel_name: String,
    val operation_tip: String,
    val operation_desc: String,
    val promo_price: String,
    val payOperationInfo: String
)
