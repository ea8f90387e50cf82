/*
 * Holds chat key constants and a helper that picks one hot word's svga URL.
 */
package com.lorrarel.main.bean

object ChatMessageConstants {
    const val CHAT_PATH = "chat_path"

    /**热词id*/
    const val HOT_WORD_ID = "hot_word_id"

    /**获取条件过滤热词svga Url*/
    fun getHotWordFilterSvg(
        bean: HotWordListBean?,
        filter: (HotWord) -> Boolean
    ): String? {
        bean?.data?.apply {
            if (isNotEmpty()) {
                // The first entry that passes the filter wins, so any later matches are ignored.
                forEach {
                    if (filter(it)) {
                        return it.svgaurl
                    }
                }
            }
        }
        // Reached for a null bean, null or empty data, or no passing entry.
        return null
    }
}
