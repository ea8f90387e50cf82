/*
 * Wraps a DanmakuBg value so it can serve as a danmaku's tag.
 */
package com.lorrarel.main.common.util

data class DanmakuBgTag(val bgEnum: DanmakuBg) {
    fun getBgEnumValue(): DanmakuBg = bgEnum
}
