/*
 * Pairs content text with a list whose Emojis entries may be null.
 */
package com.lorrarel.main.bean

data class YellowFaceEmojis(val content: String,val emojis: List<Emojis?>)
