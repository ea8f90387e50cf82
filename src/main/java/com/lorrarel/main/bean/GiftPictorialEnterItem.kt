/*
 * Plain data holder for one entry: four non-null strings, including id and level.
 */
package com.lorrarel.main.bean

data class GiftPictorialEnterItem(
    val cover_img: String,
    val id: String,
    val level: String,
    val name: String
)
