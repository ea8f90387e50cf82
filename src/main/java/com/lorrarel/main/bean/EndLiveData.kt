/*
 * One end-live entry with a count, name and url, each defaulting to an empty string.
 */
package com.lorrarel.main.bean

data class EndLiveData(
    val count: String? = "",
    val name: String? = "",
    val url: String? = ""
)
