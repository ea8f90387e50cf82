package com.lorrarel.main.bean

/**
 * Pairs a required ChannelInfo list with a required consult identifier string.
 */
data class MarketingConsulAliBean(
    val channel_info_list: List<ChannelInfo>,
    // 会话唯一标识
    val preConsultId: String,
)
