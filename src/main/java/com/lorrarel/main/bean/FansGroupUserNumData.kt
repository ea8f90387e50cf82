/*
 * Holds two member counts plus a list of avatar strings; none of the fields is nullable.
 */
package com.lorrarel.main.bean

data class FansGroupUserNumData  (
    /**
     * 头像列表
     */
    val headimg_list: List<String>,
    /**
     * 总人数
     */
    val total_num: Int,
    /**
     * 有效人数
     */
    val valid_num:Int
)
