package com.lorrarel.main.bean

/**
 * Response wrapper whose MakeFriendData is non-null, unlike the lists inside it.
 */
data class MakeFriendParentBean(
    val code: Int,
    val data: MakeFriendData,
    val message: String
)
