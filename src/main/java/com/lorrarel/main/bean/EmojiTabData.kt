/*
 * Carries the list of emoji groups together with a ttl value.
 */
package com.lorrarel.main.bean

data class EmojiTabData(
    val list: List<EmojiTabList>,
    val ttl: Int
)
