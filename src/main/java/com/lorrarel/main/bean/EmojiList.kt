/*
 * Like EmojiHotResult, but its non-null data is an EmojiListData.
 */
package com.lorrarel.main.bean

data class EmojiList(val code: Int, val data: EmojiListData, val message: String)
