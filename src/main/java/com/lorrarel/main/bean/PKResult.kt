package com.lorrarel.main.bean

import java.io.Serializable

class PKResult : Serializable {

    var pkid: String? = null
    /**
     * Int? lets a missing type be told apart from 0, unlike the -1 default in PKData.
     */
    var type: Int? = null
    var centerUid: String? = null
    /**
     * This may be null or empty, so check both before indexing a side.
     */
    var pkresult: List<PKAnchorResult>? = null
    var mvpuid: String? = null //排位赛mvp
    var left_totalprice: String? = null
    var right_totalprice: String? = null //左右血量
    var bonus: String? = null
    var is_pk = 0//是否正在pk (1:正在pk，0：未pk)
    var puremode: Int = 0 //是否是纯净模式
    var sticker_data: StickerDataInfo? = null
    var activity_url: String? = null
    var show_pk_pieces = 0 //是否显示pk结果
    var punishtime: Int = 0//惩罚时间
    var totalprice_blood: Int = 0 // 结算看板要动画减的血量
    var totalprice_consumer: Int = 0//黑屋惩罚要扣虎粮的值
    var showStartMoive: Int = 0 //是否播放pk开始动画
    var showResultMoive: Int = 0 //是否播放pk结果动画
    var isMic: Int = 0 //是否全麦模式
    var showPunishRank: Int = 0 //是否显示惩罚局贡献榜
    var showUserRank: Int = 0 //是否显示mvp
    var showPkScore: Int = 0 // 是否显示战场分数
    /**
     * These use the same codes as PKAnchorResult.result.
     */
    var group_a_result: Int = 0 //A胜利状态 0：未结束，1：胜利，-1：失败，2：平
    var group_b_result: Int = 0 //B胜利状态 0：未结束，1：胜利，-1：失败，2：平

    var group_a_socre: Long = 0
    var group_b_socre: Long = 0 //战场分数
    var failPunishId: Long = 0 //黑屋的公屏时间 不是服务器返回的 手动维护的
}
