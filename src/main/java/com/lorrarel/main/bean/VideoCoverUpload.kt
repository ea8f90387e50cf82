package com.lorrarel.main.bean

import java.io.Serializable

//视频封面上传bean
data class VideoCoverUpload(val code: Int, val message: String = "", val data: Any) : Serializable
