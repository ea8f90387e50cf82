package com.lorrarel.main.bean

/**
 * 七夕 树信息
 */
data class DoubleFestivalTreeInfo(
    /**
     * 当前等级
     */
    val tree_level: Int,
    /**
     * 下一等级还需要多少经验
     */
    val nextExp: Int,
    /**
     * 当前爱情宝箱数量

     */
    val now_pack_num: Int,
    /**
     * 当前经验
     */
    val nowExp: Int,
    /**
     * 1 未开启爱情树宝箱
     * 2 已开启爱情树宝箱
     */
    val tree_status: Int,
)
