/*
 * Message record whose msgid, uid and addition are required; every other field may be null.
 */
package com.lorrarel.main.bean

data class MusicOfYearData(
        //消息ID
        val msgid: Int,
        //消息类型
        val type: Int?,
        val points: Int?,
        val skillNum: Int?,
        val raceNum: Int?,
        val content: String?,
        val raceTop: Int?,
        //主播UID
        val uid: Int,
        val addition: Int,
)
