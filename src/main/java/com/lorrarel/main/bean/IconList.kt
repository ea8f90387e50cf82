/*
 * Named icon entry; both the name and the image URL may be null.
 */
package com.lorrarel.main.bean

data class IconList(
    val name: String?,
    val  img_url: String?
)
