/*
 * Immutable record for one ban-list entry: the user's uid, nickname, head image and level, plus
 * start time, type and setTime in both numeric and text form.
 */
package com.lorrarel.main.bean

data class BanListData(
    /**
     * 头像
     */
    val headImage: String,
    val level: Int,
    val nickname: String,
    val startTime: String,
    val setTime: Int,
    val setTimeDesc: String,
    val type: Int,
    val uid: Int
)
