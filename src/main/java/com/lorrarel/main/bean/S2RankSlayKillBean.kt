package com.lorrarel.main.bean

import java.io.Serializable

/**
 * S2玩法防屠榜
 *
 */
data class S2RankSlayKillBean(
    var msgType: Int,	//	消息类型: 1:防屠榜开启 2:防屠榜信息更新  3:防屠榜信息结束 4:时间更新 5:防屠榜结算统计消息  6:防屠榜结算用户消息
    var slayKillDiffTime: Int,	//	剩余时间
    var needPrice: Int,	//	防屠榜金额
    var killedSendCost: Int,	//	被屠金额
    var message: String	//	信息内容
) : Serializable
