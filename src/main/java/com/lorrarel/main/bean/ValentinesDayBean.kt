package com.lorrarel.main.bean

/**
 * 走马灯
 */
data class ValentinesDayBean(val name: String?, val image: String?, val nickname: String?, val headimage: String?,val type:Int?,val time:Long?)
