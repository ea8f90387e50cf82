/*
 * Carries a nullable, mutable list of topic strings for a voice game.
 */
package com.lorrarel.main.bean

data class VoiceGameNameBean(
    val topicList: MutableList<String>?
)
