/*
 * Serializable data class in which isSound is the only String that cannot be null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class NoticeInfo(
    val uid: String?,
    val headImg: String?,
    val nickname: String?,
    val content: String?,
    val newMsgNum: Int,
    val isSound: String, //是否开启声音
    val duration: Int
): Serializable
