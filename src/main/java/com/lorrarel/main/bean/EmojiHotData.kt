/*
 * Holds one hot emoji entry: thumb, src and keywords strings, plus integers h and w.
 */
package com.lorrarel.main.bean

data class EmojiHotData(val thumb: String, val src: String, val h: Int, val w: Int, val keywords: String)
