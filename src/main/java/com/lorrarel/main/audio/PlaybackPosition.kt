/*
 * Holds one unchangeable Int playback position, readable as a field or through a getter.
 */
package com.lorrarel.main.audio

/**
 * 播放位置
 */
class PlaybackPosition(@JvmField val position: Int) {
    fun getPosition() = position
}
