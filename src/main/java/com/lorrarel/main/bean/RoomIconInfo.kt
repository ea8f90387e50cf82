/*
 * Open, serializable bag of mutable room display settings: share and activity data, black-house,
 * vote, red-packet and true-love options, head frame, counts and heat totals. Integer switches
 * whose rule is 1 for open and anything else for closed default to 0, so those features start
 * closed. Object and list fields start null, while the string fields start empty.
 */
package com.lorrarel.main.bean

import java.io.Serializable

open class RoomIconInfo : Serializable {
    /**
     * 分享参数
     */
    var share: ShareInfo? = null

    /**
     * 活动参数
     */
    var activity: List<ActivityInformation>? = null

    /**
     * 直播间banner资源集合
     */
    var bannerIcon: MutableList<ActivityInformation>? = null

    /**
     * pk特权：直播间有没有开启小黑屋（1 = open，其他为close）
     */
    var blackHouse = 0

    /**
     * 小黑屋数据对象
     */
    var bhouse: PKBlackHouse? = null

    /**
     * 礼物打赏房间总热力值
     */
    var hotprice: Long = 0

    /**
     * 玩家是否拉黑（0 = false，1 = true）
     */
    var isBlack = 0

    /**
     * Plain Boolean, unlike the 0/1 integer flags such as isBlack, and it defaults to false.
     */
    var isbanspeek: Boolean = false

    /**
     * 礼物打赏房间总热力值
     */
    var newhotprice: Long = 0

    /**
     * 房间人数
     */
    var usercount = 0

    /**
     * 房间关注主播人数
     */
    var fans_count = 0

    /**
     * 房间守护总人数
     */
    var guard_count = 0

    /**
     * 用于控制小时榜入口,0：显示，1：销毁，2：不显示
     */
    var sendType = 0

    /**
     * 活动中心图标图1、图2大小
     */
    var activityMaxWidth: Int = 72
    /**
     * Default height that pairs with the activityMaxWidth of 72 above; both set the size of
     * activity icons one and two.
     */
    var activityMaxHeight: Int = 116

    /**
     * 红包
     */
    var redbag: RedPacket? = null

    /**
     * pk特权：直播间有没有开启网页投票（1 = open，其他为close）
     */
    var webview_show = 0

    /**
     * 网页投票UI,可能为空
     */
    var vote_icon: String? = ""

    /**
     * 网页投票url,可能为空
     */
    var vote_url: String? = ""

    /**
     * 头像框id
     */
    var headframe = ""

    /**
     * Starts empty and is never filled from headframe by this class.
     */
    var headframeFullUrl = ""

    /**
     * 真爱榜：直播间有没有开启真爱榜（1 = open，其他为close）
     */
    var isOpenTrueLoves: Int = 0

    /**
     * 真爱榜：房间热度总值排名第一的冠军亲密度值
     */
    var trueLoveCount: Int = 0

    /**
     * 真爱榜：开启了亲密榜能力的房间，当前主播有没有开启真爱榜积分功能（true = open，false 或 [空 , 其他] 为close）
     */
    var isTrueLove: Boolean = false

    /**
     * 真爱榜：房间里冠名上麦用户展示对应专属信息(活动密友)，其他为close
     */
    var isTrueLoveRelationship: Boolean = false

    /**
     * 真爱榜：房间热度总值排名第一的冠军的key
     */
    var truelove_numberone: String = ""
}
