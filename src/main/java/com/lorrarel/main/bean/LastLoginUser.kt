/*
 * Data holder for four nullable strings (token, headImage, nickName, accountName); generated
 * equality compares all four.
 */
package com.lorrarel.main.bean

data class LastLoginUser(
    val token:String?,
    val headImage:String?,
    val nickName:String?,
    val accountName:String?)
