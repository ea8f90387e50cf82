/*
 * Immutable result entry with user identity and card name, all nullable.
 */
package com.lorrarel.main.bean

data class MBLiveS12ResultData(
    val uid: String? = null,
    val nickname: String? = null,
    val headimage: String? = null,
    val cardname: String? = null
)
