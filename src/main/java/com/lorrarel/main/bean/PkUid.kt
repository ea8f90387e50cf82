/*
 * Immutable Serializable record whose six fields are all non-null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

 data class PkUid (
    val headimage: String,
    val is_friend: Int,
    val nickname: String,
    val pkresult: String,
    val rid: String,
    val uid: String
) : Serializable
