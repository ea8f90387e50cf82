/*
 * Immutable holder of twelve non-null Int fields; being a data class, equality, hashCode and copy
 * cover every one of them.
 */
package com.lorrarel.main.bean

data class TrueLoveGroupBean(
    val msgid: Int,
    val type: Int,
    val rid: Int,
    val actValue: Int,
    val anchorActValue: Int,
    val anchorSort: Int,
    val diffLastValue: Int, /// 与上一名的差值
    val userScore: Int,
    val userSort: Int,
    val uid: Int,
    val nowActValue: Int,
    val prizeRewardCount: Int
)
