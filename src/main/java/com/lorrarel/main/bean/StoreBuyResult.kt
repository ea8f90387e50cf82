/*
 * Holds money and tokencoin as Long values plus credit, uid and wealth strings.
 */
package com.lorrarel.main.bean

data class StoreBuyResult(
    val credit: String,
    val money: Long,
    val tokencoin: Long,
    val uid: String,
    val wealth: String
)
