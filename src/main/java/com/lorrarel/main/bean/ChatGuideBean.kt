/*
 * Holds a guide prompt's show and type flags plus anchor and account details.
 */
package com.lorrarel.main.bean

data class ChatGuideBean(
    val chatShow: Int,
    val chatType: Int,
    val anchorUid: Long,
    val anchorImg: String,
    val anchorName: String,
    val accountid: String,
    val userName: String,
)
