package com.lorrarel.main.bean

import android.text.TextUtils
import java.io.Serializable

/**
 * Every property is mutable and has a default, so a no-argument instance can always be built and
 * filled in afterwards.
 */
class PkAnchorModel : Serializable {
    var uid: Int = 0 //	用户UID
    var nickname: String? = null //	用户昵称
    var level: Int = 0 //	等级
    var headimage: String? = null //	头像地址
    // 有完整地址时优先返回完整地址
    var headframe: String? = null //	头像框
        get() = if (TextUtils.isEmpty(headframeFullUrl)) {
            // An empty headframeFullUrl is treated like null, so "" falls back to the stored
            // headframe.
            field
        } else {
            headframeFullUrl
        }
    var headframeFullUrl: String? = null //	头像框完整地址
    var rid: Int = 0 //	房间号
    var gid: String? = null //	巴枪tag
    var roomId: String? = null
    var streamId: String? = null
    var os: String? = null
    var bonus: Int = 0 //	是否领取红包  0  1 领取
    var roomtype: Int = 0 //	房间类型(房间类型 0:音频房 1:视频房)
    var totalprice: String? = null //	总价值
    var isFollow: Int = 0 //	是否关注 0未关注 1已关注
    var canDel: Int = 0 //是否可以踢客户 0不能踢 1能踢

    var bitnum: Long = 0//用户个人连击
    var bar = 0//0 游戏前 倒计时 1 游戏中 2 游戏后倒计时  4真正的结束
    var rankNum = 0//排名
    var pkId = ""
    var pkState = 0//0 未匹配 1其他主播boom 2匹配成功 3同意 4拒绝   7变成普通主播
    var quietState = 0//0 非静默匹配  1 静默匹配
    var collingTime : Long  = 0//倒计时秒数,毫秒值

    var mictoken: String? = null
    var process = 0//0 动画 1 大屏
    var result = 0//0 -3 peking 1 - 2 tie 2 -1 win

    /**
     * Only uid, rid, rankNum and os appear in log output.
     */
    override fun toString(): String {
        return "uid=$uid--rid=$rid--rankNum=$rankNum--os=$os"
    }
}
