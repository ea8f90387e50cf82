/*
 * Immutable record of three nullable strings, compared by value as a data class.
 */
package com.lorrarel.main.bean

data class GetRankVoiceBean(
    val title: String?,
    val music_name: String?,
    val desc: String?

)
