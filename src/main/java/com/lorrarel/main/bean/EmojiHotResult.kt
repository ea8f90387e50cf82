/*
 * Wraps an integer code and a message around non-null EmojiHot data.
 */
package com.lorrarel.main.bean

data class EmojiHotResult(val code: Int, val data: EmojiHot, val message: String)
