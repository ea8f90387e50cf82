/*
 * Describes one emoji by id and md5 strings, with Origin and Thumb parts.
 */
package com.lorrarel.main.bean

data class EmojiData(val id: String, val md5: String, val origin: Origin, val thumb: Thumb)
