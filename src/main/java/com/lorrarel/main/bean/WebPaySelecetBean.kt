/*
 * Immutable record of subtype and pay count, both strings, plus an optional room id.
 */
package com.lorrarel.main.bean

 data class WebPaySelecetBean(
    val subType: String,
    val payCount: String,
     val roomId: Int?
)
