/*
 * Bundles one game's settings, player counts and display values, and implements Serializable so
 * instances can be written with Java serialization.
 */
package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Only inGamePlayers, play and gmId are var, so only they can change after construction; only
 * userInfo may be null.
 */
data class GameData (
                     //游戏内用户数量
                     var  inGamePlayers :Int,
                     var play :Int,
                     var gmId : Long,
                     val userInfo:GameUserData?,
                     val  macStat:Int,
                     //底注设定值
                     val bottomGm:Int,
                     //底图
                     val bottomImg:String,
                     //宽
                     val width:Int,
                     //高
                     val height:Int,
                     val chatDesc:String,): Serializable
