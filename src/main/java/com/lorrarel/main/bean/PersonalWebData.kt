/*
 * Immutable Serializable record of a url with a position, a width and height, and top and bottom
 * margins.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class PersonalWebData(
    val pos: Int,
    val url: String,
    val width: Int,
    val height: Int,
    val topMargin: Int,
    val bottomMargin: Int
): Serializable
