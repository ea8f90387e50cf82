/*
 * Serializable message entry holding sender identity, text content, send time, and optional
 * sound-clip details.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class MessageList (
    var deviceId: String,
    var headImg: String,
    var nickname: String,
    var content: String,
    var addTime: Long,
    val isSound: String,
    var duration: Int,

        ): Serializable{

}
