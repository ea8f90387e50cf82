package com.lorrarel.main.bean

/**
 * describe： 谁看过我  数据类
 */
data class SeeMeData(
    val uid: String? = null, //观看的Uid
    val nickname: String? = null, //观看的名字
    val headimage: String? = null, //观看的头像
    val visit_time: Long = 0, //观看时间
    val desc: String? = null, //详细说明
    val visit_count: Int = 0// 访问次数

)
