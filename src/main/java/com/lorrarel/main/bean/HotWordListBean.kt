/*
 * Response wrapper: a status code, message and nullable list of HotWord entries.
 */
package com.lorrarel.main.bean

data class HotWordListBean(
    val code: Int,
    val `data`: List<HotWord>?,
    val message: String
)
