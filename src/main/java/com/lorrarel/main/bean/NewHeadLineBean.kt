/*
 * Holds one headline message as a Kotlin data class. Almost every field is nullable and has a
 * default, so callers can supply any subset of fields and the rest become 0, an empty string or
 * null.
 */
package com.lorrarel.main.bean

/**
 * The generated equals, hashCode and copy use every constructor property, including the nested
 * textList, gameId, extend and commonStyle values. showRoomType is the only non-nullable field and
 * defaults to 0, the main hall.
 */
data class NewHeadLineBean(
    var type: Int? = 0,
    var name: String? = "",
    val image: String? = "",
    val anchorName: String? = "",
    val anchorImage: String? = "",
    val bannerBg: String? = "",//my 组件
    val stayTime: Float? = 0f,
    var eventType: Int? = 0,
    var nicknameColor: String? = "",
    val delayNum: Int? = 0,      //幸运抽奖,0表示默认请求不需要延迟
    val linkingWords: String? = "",
    val linkingWordsColor: String? = "",
    var text: String? = "",
    var textColor: String? = "",
    val rid: String? = "",
    val url: String? = "",
    val gift_extra: String? = "",
    val gid: String? = "",
    var myBannerId: Int? = 0, //my 组件
    val textList: List<Text>? = null,
    val gameId: GameId? = null,
    val gameName: String? = "",
    val hit_time: String? = "", //赛鸽鸽，命中时间
    val hit_count: Int? = 0, //命中数
    var bgIv: Int? = 0,//房间推荐,背景图
    var lightIv: Int? = 0,//光效
    var updateMsg: String? = "",//new 版本更新用到，更新msg(用来局部刷新背景)
    var startText: String? = "", //开始语
    //爱意传递(抽贵重礼物)
    var activityId: Int? = 0,
    //跑車
    var extend: LoveRevelationFlowersCarBean? = null,

    //头条消息show room type 1:子厅 0:主厅
    var showRoomType: Int = 0,
    var commonStyle: HeadLineCommonStyle? = null
)
