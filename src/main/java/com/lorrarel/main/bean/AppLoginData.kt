/*
 * Serializable record of a login prompt's title, contents, button setting and countdown.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class AppLoginData (
    val app_title:String?, //标题
    val app_contents:String?, //内容
    val app_button:Int,
    val countdown:Int,
) : Serializable
