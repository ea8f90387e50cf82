package com.lorrarel.main.bean

/**
 * @Description: 封面上传凭证
 */
data class VideoCoverUploadToken(
    val data: UploadToken? = null
): BaseResultInfo()
