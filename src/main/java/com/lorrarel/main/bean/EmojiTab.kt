/*
 * Holds an emoji tab response: a status code, its group payload and a message.
 */
package com.lorrarel.main.bean

data class EmojiTab(
    val code: Int,
    val `data`: EmojiTabData,
    val message: String
)
