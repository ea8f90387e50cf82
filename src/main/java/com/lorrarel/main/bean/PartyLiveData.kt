/*
 * Room data carrying an optional list of StreamRes entries; only rid and type are non-nullable.
 */
package com.lorrarel.main.bean

data class PartyLiveData(
    val desc: String?,
    val rid: Int,
    val streamRes: List<StreamRes>?,
    val type: Int
)
