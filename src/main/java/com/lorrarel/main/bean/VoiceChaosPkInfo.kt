/*
 * Holds PK settings, where next_time is text but over_second is an integer.
 */
package com.lorrarel.main.bean

data class VoiceChaosPkInfo(
        val is_jinji: String,
        val next_time: String,//句子的间隔时间
        val over_second: Int
)
