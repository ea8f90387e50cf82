/*
 * Describes a gift by catalog id, name and cover image; no field may be null.
 */
package com.lorrarel.main.bean

data class LightGift(
    val catalog_id: String,
    val name: String,
    val cover_img: String
)
