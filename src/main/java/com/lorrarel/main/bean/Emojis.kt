/*
 * Describes one emoji: its width and height, image sources, identifier, id and keywords.
 */
package com.lorrarel.main.bean

data class Emojis(

    var h: Int,
    val src: String?,
    val thumb: String?,
    var w: Int,
    val gif:String?,
    var identifier:String?,
    var id:Int?,
    val keywords: String?,
    var collect:Int = 0//0默认
)
