/*
 * Holds a code, a DataX payload and a message, none of which may be null.
 */
package com.lorrarel.main.bean

data class BanList(

    val code: Int,
    val data: DataX,
    val message: String
)
