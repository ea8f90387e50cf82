/*
 * Wraps a PK response whose data payload, unlike VoiceChaosBoxList's, is non-null.
 */
package com.lorrarel.main.bean

data class VoiceChaosPkBaseBean(
        val code: Int,
        val data: VoiceChaosPkBean,
        val message: String
)
