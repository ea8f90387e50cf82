package com.lorrarel.main.bean

/**
 * 我的--看过我的人
 */
data class AccountSeeMeResponse(
    val code:Int,
    val message:String?,
    val data:List<SeeMeData>? = null
)
