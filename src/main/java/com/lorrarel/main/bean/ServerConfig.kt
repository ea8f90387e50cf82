package com.lorrarel.main.bean

import java.io.Serializable

/**
 * describe： 服务器配置
 */
data class ServerConfig(
    val ip: String,
    val chat_token: String,
    val port: Int
) : Serializable
