package com.lorrarel.main.bean

/**
 * As a data class, equals and hashCode compare only data, not fields inherited from
 * BaseResultInfo.
 */
data class RoomStatusData(
    /**
     * n0 是否在pk  (y1)
     * n1 pk类型 (y2)
     * n2 关注状态 *如果自己是主播，则是展示粉丝数 (是否开通守护)*
     * n3 麦位状态 (y4 麦上状态)
     * n4 视频状态
     * n5 分排名
     * n6 主播头像角标
     * n7 限制ccc房
     * n8 pk发起弹框的次数
     * n9 横幅状态信息（包含跑马灯消息）
     *
     * y0 房间pk条的id
     * y1 是否在pk
     * y2 pk类型
     * y3 点赞状态
     * y4 麦上状态
     * y5 视频状态
     * y6 平均分
     * y7 主播头像角标
     * y8 匹配到空位状态
     * y9 跑马灯底色
     *
     * t1 守护到期时间戳
     *
     */
    var data: List<StatusData>
    ): BaseResultInfo()
