/*
 * Serializable ranking record for one anchor: type, nickname, avatar, rank, current level and icon
 * flag, with score and prev_score held as strings.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class FoolFestivalRankChangeBean(
   ///用户类型
    val anchor_type:Int = 0,
    ////主播昵称
    val anchor_nickname :String ="",
   ///主播头像
    val anchor_headimage:String="",
   ///排名
    val rank:Int = 0,
   //总分
    val score : String = "",
    //当前关卡
    val customs:Long = 0,
    val prev_score:String ="",
    ///是否显示图标
    val show_icon:Int = 0
) : Serializable {
}
