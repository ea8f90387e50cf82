package com.lorrarel.main.bean

/**消息状态返回数据JavaBean*/
data class AcceptSendMsgStateBaseBean(
    val code: Int,
    val message: String?
)
