/*
 * Mutable, Serializable rank holder whose integer fields all start at 0 until assigned.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class AnchorDanBean  : Serializable{
    var grade = 0
    var level = 0
    var star = 0
    var dan = 0
    var max = 0//段位最大分(段位)
    var min = 0//段位最小分(段位)
    var points = 0//当前分数(游戏)
}
