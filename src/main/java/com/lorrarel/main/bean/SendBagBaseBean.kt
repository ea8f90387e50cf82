package com.lorrarel.main.bean

/**
 * describe： 群发 通用类
 */
data class SendBagBaseBean(
    val code: Int,
    val message: String,
    val data: SendBagBean?
)
