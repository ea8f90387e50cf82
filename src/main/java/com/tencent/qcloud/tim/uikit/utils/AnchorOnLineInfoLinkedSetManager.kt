/*
 * Lazily creates one shared LinkedHashSet of strings using double-checked locking, and also holds
 * a shared nullable SVGAVideoEntity.
 */
package com.tencent.qcloud.tim.uikit.utils

import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * 主播在线信息集合的单例持有
 */
class AnchorOnLineInfoLinkedSetManager {
    companion object {
        @Volatile
        private var mInstance: LinkedHashSet<String>? = null

        fun getInstance() = mInstance ?: synchronized(AnchorOnLineInfoLinkedSetManager::class.java) {
            mInstance ?: LinkedHashSet<String>().also { mInstance = it }
        }

        var svgaVideoEntity: SVGAVideoEntity? = null
    }
}
