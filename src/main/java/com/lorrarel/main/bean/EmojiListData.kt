/*
 * Holds the Emojis list with an identifier, shaped like EmojiHot.
 */
package com.lorrarel.main.bean

data class EmojiListData(val list: List<Emojis>, val identifier: String)
