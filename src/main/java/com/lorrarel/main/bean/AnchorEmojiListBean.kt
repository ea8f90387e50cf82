/*
 * Immutable emoji entry; isSelect is a val, so changing the selection needs copy().
 */
package com.lorrarel.main.bean

data class AnchorEmojiListBean(
    val tm: Int,
    val url: String,
    val url_s: String,
    val status: Int,
    val isSelect: Boolean
)
