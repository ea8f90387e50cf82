package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Java serialization writes every field, so any non-null WeekAndMonthCardBean,
 * TotalRechargeMessageBean or OpenWebInfo must itself be Serializable. Since open_web_info has a
 * default but later parameters do not, callers must pass the later ones by name to skip it. This
 * is not a data class, so equality is by identity.
 */
class RoomShortInfo(

    /**
     * 小队争锋
     */
    var s3_pk_status: Int,

    /**
     * 生日活动切换开关 开的时候应该有"关注主播生日"的按钮，点击之后会有关注主播生日的弹框
     */
    var is_celebrate_party_status: Int,

    /**
     * 贵族进房播放开关 开的时候，贵族进房才有进房动画
     */
    var noble_notice: Int,

    /**
     * 宝箱状态 开关, 宝箱开了才能开宝箱
     */
    var send_gift_status: Int,

    /**
     * 魔方开关值
     */
    var send_chat_status: Int,

    /**
     * 钻石商城通知
     */
    var diamond_shop_notice: Int,

    /**
     * 扭蛋通知
     */
    var gashapon_notice: Int,

    /**
     * 星座通知
     */
    var twelve_star_notice: Int,

    /**
     * 主播等级总开关
     */
    var anchor_level_show: Int,

    /**
     * 房间显示陪看开关
     */
    var isShowWatch: Int,

    /**
     * 礼物连续120次开关
     */
    var seven_look: Int,

    /**
     *   N日（周及月）（开播周及月卡通知）（每日一次）
     */
    var weekAndMonthCardShow: WeekAndMonthCardBean?,

    /**
     *  关闭，展示贡献榜状态
     */
    var show_amount_list_status: Int,
    /**
     *  开关房间转发功能
     */
    var is_show_room_share: Int,
    /**
     *  开关房间webview弹框
     */
    var webview_show: Int,

    /**
     *   是否连续N天送N个礼物开关 [开播某天充值的消息]
     */
    var isShowRechargeData: TotalRechargeMessageBean?,

    /**
     *   春季PK活动
     */
    var spring_pk_status: Int,


    /**
     *   10周年开放
     */
    var tenYearStatus: Int,

    /**
     *   新闻管夏季开放
     */
    var user_recharge_2023_act_status: Int,


    var open_web_info: OpenWebInfo? = null,

    /**
     *   埃里西亚降临
     *  -1 -> 删除图标 (到达结束条件)
     *  1~4 巴克斯-阿里斯-阿卡朗-特纳
     *  0表示老Pk, 不影响状态
     */
    var god_first_uid: Int,

    /**
     *   跑马灯内容
     */
    var runWayDes: String = "",
    /**
     *  跑马灯跳转房间号
     */
    var runWayRid: String = "",


    /**
     *   万圣节 PK 活动
     *  -1 -> 删除图标 (到达结束条件)
     */
    var halloween_2024_status: Int,

    /**
     *   万圣节 初赛的状态
     */
    var preliminary_pk_status: Int

) : Serializable
