package com.lorrarel.main.bean

import java.io.Serializable

//实现Serializable接口
class ConnectDataBean(val agoraToken: String? = null, val serverType: String? = null):Serializable
