/*
 * Holds one PK session's state as a mutable, serializable bean, where server-sent fields sit
 * beside client-maintained display flags and the invite and match details nest as further PKData
 * instances.
 */
package com.lorrarel.main.bean

import java.io.Serializable
import java.util.ArrayList

class PKData: Serializable {
    /**
     * Defaults to -1, unlike is_pk and most other Int fields here, which start at 0;
     * friend_invite_wait_time starts at 12 and pk_type at 2.
     */
    var type: Int = -1
    var is_pk: Int = 0
    var remaintime: Int = 0
    var state: String = ""
    var pkid: String = ""
    var punishtime: Int = 0//惩罚时间
    var is_match: String = ""
    var is_prepare: String = ""
    var is_invite: String = ""  //PK相关

    var time: Long = 0 //战场弹窗多久消失
    var is_bhouse: String = "" //是否是黑屋状态
    var sticker_data: StickerDataInfo? = null
    var preparetime: Int = 0 //房间PK弹窗时间
    var friend_invite_wait_time: Int = 12 // 好友PK邀请弹窗时间
    var is_sticker: Int = 0
    /**
     * Nested PKData of this same class, so a session can carry invite and match sub-states; both
     * stay null unless assigned.
     */
    var invite_data: PKData? = null
    var match_data: PKData? = null
    var pk_type: Int = 2
    var incrtime = 0

    var layoutId: Int = 0 //此值不从服务器返回的 手动维护 PK弹窗最外层布局
    var showStartMoive: Int = 0 //是否播放pk开始动画 不用服务器返回
    var showResultMoive: Int = 0 //是否播放pk结果动画 不用服务器返回
    var isMic: Int = 0 //是否全麦模式
    var show_ko_status: Int = 0 //是否显示KO状态
    var puremode: Int = 0 //是否是纯净模式
    var show_pk_pieces: Int = 0 //是否显示pk结果
    var showPunishRank: Int = 0 //是否显示惩罚局贡献榜 不从服务器获取 手动维护
    var showPkScore: Int = 0 // 是否显示战场分数 不从服务器获取
    var showUserRank: Int = 0 //是否显示mvp
    var centerLeftTime: Int = 0 //中间倒计时

    var cancelUid = 0 // 拍卖时用来显示 哪个用户取消 0 显示全部
    var card1 = ""
    var card2 = ""
    var card3 = ""
    var srcHeadimage = ""
    var dstUid = ""
    var dstNickname = ""
    var dstHeadimage = ""

    var group_a_result: Int = 0
    var group_b_result: Int = 0

    var group_a_socre: Long = 0
    var group_b_socre: Long = 0 //战场分数

    var centerUid: String = ""
    /**
     * Starts as an empty ArrayList, so callers can add to it or iterate over it without a null
     * check.
     */
    var user: MutableList<PKAnchorInfo> = ArrayList()
    var black_info:BlackInfo?=null

    /**
     * Builds a debug string from most fields, embedding the toString output of invite_data and
     * match_data; time, layoutId, the group results and scores, and the src and dst fields are not
     * included.
     */
    override fun toString(): String {
        return "PKData(type=$type, is_pk=$is_pk, remaintime=$remaintime, isMic=$isMic," +
                " state='$state', pkid='$pkid', punishtime=$punishtime, is_match='$is_match', " +
                "is_invite='$is_invite', is_bhouse='$is_bhouse', sticker_data=$sticker_data, preparetime=$preparetime, friend_invite_wait_time=$friend_invite_wait_time, is_sticker=$is_sticker, invite_data=$invite_data, match_data=$match_data, centerUid='$centerUid', user=$user, showStartMoive=$showStartMoive," +
                " showResultMoive=$showResultMoive, showPunishRank=$showPunishRank, showPkScore=$showPkScore, showUserRank=$showUserRank, centerLeftTime=$centerLeftTime, cancelUid=$cancelUid, card1='$card1', card2='$card2', card3='$card3')"
    }


}
