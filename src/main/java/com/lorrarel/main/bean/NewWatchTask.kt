/*
 * Holds two non-null integers, notGainNum and countdown, plus a url string that may be null.
 */
package com.lorrarel.main.bean

data class NewWatchTask(
    val notGainNum: Int,
    val countdown: Int,
    val url: String?
)
