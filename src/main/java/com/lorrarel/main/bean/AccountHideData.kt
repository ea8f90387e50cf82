package com.lorrarel.main.bean

/**
 * The last four fields have no default, so every construction must pass them.
 */
data class AccountHideData(
    val at_room: Int = 0, //1允许0不允许  @好友
    val show_online: Int = 0, //1开启隐藏 好友可见自己的在线状态（默认），0关闭隐藏 好友不可见自己的在线状态
    val forbid_system_im_new_user: Int = 0, //禁止新用户私信（默认），0关闭禁止 新用户可以私信你
    val show_liaoliao: Int = 1, //享聊模式
    val remind_sendgift_status: Int, //状态开关
    val remind_sendgift_money: String, //礼物金额
    val remind_sendgift_show: Int, //房间内礼物动画提示开关
    val follow_module: Int // 是否开启谁都能@我
)
