/*
 * Wraps a non-null FriendDataBean together with an integer code and message.
 */
package com.lorrarel.main.bean

data class FriendListImBeam(
    val code: Int,
    val data: FriendDataBean, 
    val message: String
)
