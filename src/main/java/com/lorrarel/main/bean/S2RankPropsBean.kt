package com.lorrarel.main.bean

import java.io.Serializable

/**
 *  道具配置信息
 */
data class S2RankPropsBean(
    val dirName: String,
    val url: String
) : Serializable
