/*
 * Immutable envelope pairing a result code and message with a non-null list of BanListData.
 */
package com.lorrarel.main.bean

data class DataX(
    val code: Int,
    val data: List<BanListData>,
    val msg: String
)
