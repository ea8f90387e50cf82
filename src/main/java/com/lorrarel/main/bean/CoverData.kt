package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Describe:封面管理信息
 */
data class CoverData(
    val list: List<CoverList> = arrayListOf(),
    val uploadCount: Int,
    val iscanUpload: Int,
    val uploadFileSize: Float
) : Serializable
