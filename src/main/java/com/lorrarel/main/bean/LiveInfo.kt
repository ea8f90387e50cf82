/*
 * Serializable voice and video SDK fields and app ids. Every field defaults to null, so LiveInfo()
 * can be built without arguments.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class LiveInfo(
        val agora_video_appid:String? = null ,
        val agora_vioce_appid:String? = null ,
        val voice_sdk:String? = null ,
        val video_sdk:String? = null ,
        val tencent_voice_appid:String? = null ,
        val tencent_video_appid:String? = null

) : Serializable
