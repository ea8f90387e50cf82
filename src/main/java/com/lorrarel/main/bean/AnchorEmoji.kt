/*
 * Response envelope holding a status code, a message and a list of EmojiData entries.
 */
package com.lorrarel.main.bean

data class AnchorEmoji(
    val code: Int,
    val `data`: List<EmojiData>,
    val message: String
)
