/*
 * Emoji payload with four nullable text fields, an Int limit and a list of AnchorEmojiListBean
 * entries.
 */
package com.lorrarel.main.bean

data class AnchorEmojiDataBean(
    val faceText: String?,
    val desc: String?,
    val ask: String?,
    val explain: String?,
    val limit: Int,
    val list: List<AnchorEmojiListBean>
)
