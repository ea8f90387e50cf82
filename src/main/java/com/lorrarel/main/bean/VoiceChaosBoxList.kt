/*
 * Holds a response envelope whose data payload may be null, so readers must check it.
 */
package com.lorrarel.main.bean

data class VoiceChaosBoxList(
        val code: Int,
        val data: VoiceChaosBoxBean?,
        val message: String
)
