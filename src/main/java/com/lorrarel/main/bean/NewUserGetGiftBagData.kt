package com.lorrarel.main.bean

/**
 * @param content 金额
 * @param surplus_time 剩余时间
 * @param status 是否开通砸蛋功能（0未开通 1成功开通&&邀请过首聊任务[可使用] 2有邀请码【不使用】）
 * @param is_device 是否开过礼包（0后台未开过 1后台开过）不使用该字段！
 * @param type 用户角色
 */
data class NewUserGetGiftBagData(
    val is_device: Int = 0,
    val surplus_time: Long = 0,
    val status: Int = 0,
    val smallBagStatus: Int = 0,
    val type: String,
    val content: String
)
