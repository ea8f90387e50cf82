package com.lorrarel.main.bean

/**
 * 信息
 */
data class UserInfo (
        //学分
        val credit: String?,
        //余额
        val money: String?,
        //友币
        val tokencoin: String?,
        //用户Id
        val uid: String?,
        //财富明暗
        val wealth: String?
)
