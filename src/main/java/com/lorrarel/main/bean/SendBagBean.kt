/*
 * Send result: a nullable list of uids that succeeded, plus a description.
 */
package com.lorrarel.main.bean

data class SendBagBean(
    val sendSuccessUids: List<String>?,
    val sendDesc: String
)
