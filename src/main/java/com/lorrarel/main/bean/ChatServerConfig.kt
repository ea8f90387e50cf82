/*
 * Wraps a nullable chat server settings object so it can be serialized.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class ChatServerConfig(
    val chat_config: ServerConfig?
) : Serializable
