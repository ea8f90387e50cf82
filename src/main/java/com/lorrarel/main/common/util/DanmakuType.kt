/*
 * Enumerates danmaku kinds: WISH and ROMANTIC.
 */
package com.lorrarel.main.common.util

enum class DanmakuType {
    WISH, ROMANTIC
}
