/*
 * Lists danmaku background styles. WISHBG is the only value.
 */
package com.lorrarel.main.common.util

enum class DanmakuBg {
    WISHBG
}
