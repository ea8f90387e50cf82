/*
 * Holds a drawable resource id; image danmaku store one as their tag.
 */
package com.lorrarel.main.common.util

data class DanmakuTag(val bitmapResId: Int) {
    fun getBitmapResIdValue(): Int = bitmapResId
}
