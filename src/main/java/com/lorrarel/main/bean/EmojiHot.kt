/*
 * Groups EmojiHotData entries with an identifier string, and serves as EmojiHotResult's data.
 */
package com.lorrarel.main.bean

data class EmojiHot(val list: List<EmojiHotData>, val identifier: String)
