package com.lorrarel.main.bean

/**
 * 判断状态和处理数据的JavaBean
 */
data class AdvanceShowData(val showFlag: Boolean, val pic: String?, val url: String?)
