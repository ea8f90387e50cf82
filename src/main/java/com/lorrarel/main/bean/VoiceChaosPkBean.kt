/*
 * Pairs one round result, held in list despite that name, with its info settings.
 */
package com.lorrarel.main.bean

data class VoiceChaosPkBean(
        val list: VoiceChaosContentResult,
        val info: VoiceChaosPkInfo
)
