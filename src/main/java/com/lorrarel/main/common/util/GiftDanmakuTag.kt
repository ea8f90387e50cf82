/*
 * Pairs a bitmap resource id with a background URL string for a danmaku.
 */
package com.lorrarel.main.common.util

data class GiftDanmakuTag(val bitmapResId: Int, val danmuBgUrl: String)
