// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// the shared sound pool of SVGA movies. The stand-in plays no movie audio; it keeps whether it is set up and
// the volume asked for each movie.
package com.opensource.svgaplayer

import java.util.WeakHashMap

object SVGASoundManager {

    private var initialized = false
    private val volumes = WeakHashMap<SVGAVideoEntity, Float>()

    fun init() {
        initialized = true
    }

    fun isInit(): Boolean = initialized

    /** Volume 0 to 1 for the sounds of this movie (all movies when null). */
    fun setVolume(volume: Float, entity: SVGAVideoEntity? = null) {
        if (!initialized) {
            return
        }
        val value = volume.coerceIn(0f, 1f)
        if (entity == null) {
            volumes.keys.toList().forEach { volumes[it] = value }
        } else {
            volumes[entity] = value
        }
    }

    fun release() {
        volumes.clear()
        initialized = false
    }
}
