/*
 * Wrapper with a non-null integer code; the message and the data list may be null.
 */
package com.lorrarel.main.bean

data class GetRankVoiceBaseBean(
    val code: Int,

    val message: String?,

    val data: List<GetRankVoiceBean>?

)
