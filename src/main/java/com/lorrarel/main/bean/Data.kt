/*
 * Immutable holder for page data made of agreements, banners, options, tips, user info and display
 * flags.
 */
package com.lorrarel.main.bean

/**
 * show_agreement, recharge_agreement_status and pay_show_type default to 0, but allow_other_money
 * has no default and must be given.
 */
data class Data(
    val agreement_name: String?,
    val allow_other_money: Int,
    val banners: List<Banner>?,
    val forbid_tip: String?,
    val options: List<Option>?,
    val recharge_agreement: String?,
    val show_agreement: Int = 0,
    val recharge_agreement_status:Int = 0,
    val tips:String?,
    val user_info: UserInfo?,
    val pay_show_type:Int = 0
)
