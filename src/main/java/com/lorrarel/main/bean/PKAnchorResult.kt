package com.lorrarel.main.bean

import java.io.Serializable

/**
 * 排位赛结果
 */
class PKAnchorResult : Serializable{
    /**
     * Every field is mutable with a default. A fresh instance therefore reads as an unfinished
     * result (result 0) in public-screen mode (is_bhouse 0).
     */
    var uid:Long = 0
    var rid:Long = 0
    var is_bhouse:Int = 0//是否黑屋状态 0：公屏，1：黑屋
    var failnum:Int = 0//巅峰赛失败次数，在判断是否pk排位赛结束的时候使用
    var isArrive:Int = 0//连胜奖励，连胜局数是否达到
    var gameFailNum:Long = 0//惩罚局游戏排位赛失败次数
    var mvpFailNum:Long = 0//mvp惩罚局游戏排位赛失败次数
    var succnum:Int = 0//是否连胜
    /**
     * The amounts are nullable strings, so callers must check for null and parse them before doing
     * arithmetic.
     */
    var totalprice:String?=null//总血量
    var totalmoney:String?=null//左右收礼，投票时
    var nickname:String?=null
    var headimage:String?=null
    var user_headimage:String?=null
    var rankNum:Int = 0  //主播的等级
    var priceTime:String?=null //秒秒涨
    var bonus:String?=null
    var pkid:String?=null
    var paycoin:Int = 0// 消耗虎粮 游戏失败的时候计算消耗 虎粮 判断打开降级弹窗用
    var happy_beans:Int = 0//获得欢乐豆数
    var dan_info: DanInfo?=null
    var result:Int = 0//是否胜利状态 0：未结束，1：胜利，-1：失败，2：平
    var spring:Int = 0//是否有春哥 (1: 有， 0：无)
    var is_vip:Int = 0//是否是vip(1: 是 ，0:不是)
}
