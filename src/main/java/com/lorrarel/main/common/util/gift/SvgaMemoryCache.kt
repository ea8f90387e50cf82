/*
 * Process-wide in-memory cache of parsed SVGA animations keyed by string, with a lazily created
 * shared instance.
 */
package com.lorrarel.main.common.util.gift

import android.util.LruCache
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.SoftReference

class SvgaMemoryCache {
    /**
     * Holds at most 30 entries and evicts the least recently used. Values are soft references, so
     * the garbage collector may reclaim entities under memory pressure.
     */
    var cache = LruCache<String, SoftReference<SVGAVideoEntity>>(30)

    /**
     * Returns null when the key is absent or its entity was reclaimed.
     */
    operator fun get(key: String): SVGAVideoEntity? {
        val softReference = cache[key]
        return softReference?.get()
    }

    fun put(key: String, entity: SVGAVideoEntity) {
        cache.put(key, SoftReference(entity))
    }

    fun clear() {
        cache.evictAll()
    }

    companion object {
        fun getInstance(): SvgaMemoryCache = requireInstance()

        private var instance: SvgaMemoryCache? = null

        private fun setInstance(instance: SvgaMemoryCache?) {
            Companion.instance = instance
        }

        fun obtainInstance(): SvgaMemoryCache? {
            if (null == instance) {
                setInstance(SvgaMemoryCache())
            }

            return instance
        }

        fun requireInstance(): SvgaMemoryCache {
            return obtainInstance()!!
        }
    }
}
