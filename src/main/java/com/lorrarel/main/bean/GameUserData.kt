package com.lorrarel.main.bean

import java.io.Serializable

/**
 * 游戏用户数据
 */
data class GameUserData(val name:String,val head:String,val uid:Int): Serializable
