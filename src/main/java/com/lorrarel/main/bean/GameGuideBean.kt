/*
 * Plain guide entry holding a gmid, an image URL and a name, none of them nullable.
 */
package com.lorrarel.main.bean

data class GameGuideBean(
    val gmid: String,
    val img_url: String,
    val name: String
)
