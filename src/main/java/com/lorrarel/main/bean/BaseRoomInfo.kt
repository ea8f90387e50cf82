package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Java serialization of this object fails with NotSerializableException if a non-null thirdGm or
 * connectData holds a type that is not Serializable.
 */
open class BaseRoomInfo : RoomIconInfo(), Serializable {
    var phonehallposter: String? = null  // 手机大厅海报(大图)
    var backGround: String? = null  // 总背景图(如果有需求大于一个在拓展)
    var user_crypt: String? = null
    var chat_path: List<String>? = null // 信道地址
    var roomType: Int = 0  // 0音频  1视频(视频首页如果player 地址不为空是视频则切换视频否则在查询音频流地址)
    var uid: Int = 0  // 房主id
    var nickname: String? = null  // 房主简称
    var headimage: String? = null  // 房主头像
    var opentime: String? = null  // 开播时间
    var signed: Int = 0  // 房主是否开播状态 0不播 1播
    var status: Int = 0  // 房间状态 1开播 8冻结 2已上锁
    var rid: Int = 0  // 房间号
    var creditlevel: Int = 0  // 房主等级  -1非星级，0尊享，1王牌，2传奇,3巨星
    var videoType: Int = 0  // 视频切换类型 1推流直播切换 2拉流切换
    var artistuid: Int = -1  // 艺人房uid等于-1则表示不是艺人房 否则是艺人房
    var is_energy: Int = 0  // 是否有能量值 1是 0否
    var video_stream: String? = null  // 普通房拼接的流地址
    var video_domain: String? = null  // 拉流域名(视频的是没有加密的流地址)
    var video_line: String? = null  // 线路
    var videoline: String? = null  // 艺人视频线路
    var video_flow: String? = null  // 视频推流切换流地址
    var isfollow: Boolean = false  // 当前用户是否进行关注了房主 false没有关注 true关注
    var thirdGm: GameData? = null  //  第三方游戏data
    var yearAnchorBadge: String? = null ///主播年度荣誉：
    var connectData: ConnectDataBean? = null
    var voiceWingsBgUrl: String? = null //语音房飘屏背景

    var g_ip: String? = null /// 麦克风底层ip
    var g_port: String? = null /// 麦克风底层port
    var t_user_sign: String? = null /// 直连ygsdk登陆aes密钥
    /**
     * Flags combine by OR, so test each one with AND: a value of 36 (4 | 32) turns on the sign-in
     * box and the star-coin gift box, but not tasks.
     */
    var footerConfig: Int = 0 /// 房间底部tab配置项（位运算来取值）1：最上面默认生效 4：签到框 32：星币大礼盒 64：任务
    var openDialogType: String? = null ///***语音房进店弹框（兼容服务端）：vip：vip进店弹框 user：（目前）普通用户（默认）
    var agoraSoundQuality: Int = 3
}
