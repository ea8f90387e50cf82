/*
 * Serializable pair of a nullable text and URL, both empty by default.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class FoolFestivalPlayBean(
    ///文字说明
    val content: String? = "",
    ////url
    val url:String? = ""
) : Serializable {
}
