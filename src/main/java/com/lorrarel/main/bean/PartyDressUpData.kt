package com.lorrarel.main.bean

/**
 * 派对装饰
 */
data class PartyDressUpData(
    val frame_show: Boolean,//边框
    val party_id: String,
    val party_show: Boolean,//是否使用派对装饰
    val party_topic: String?,
    val party_type_int: Int,
    val party_type: String?,
    val pub_card_show: Boolean,
    val rid: String,
    val url: String?,
    val streamRes: List<StreamRes>?,
    val welcome_info: WelcomeInfo?
)
