/*
 * Immutable record holding a count, a text, an optional image source and an id.
 */
package com.lorrarel.main.bean

data class WordCombo (
    val num: Int,
    val content: String,
    val imgsrc: String?,
    val id: Int
)
