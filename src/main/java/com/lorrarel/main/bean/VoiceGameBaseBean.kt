/*
 * Wraps a voice game reply with a status code, a message that may be omitted, and nullable topic
 * data.
 */
package com.lorrarel.main.bean

data class VoiceGameBaseBean(
    val code: Int,
    val message: String = "",
    val data: VoiceGameNameBean?
)
