/*
 * Response envelope like AnchorEmoji, but its data is one AnchorEmojiDataBean instead of a list.
 */
package com.lorrarel.main.bean

data class AnchorEmojiBean(
    val code: Int,
    val `data`: AnchorEmojiDataBean,
    val message: String
)
