/*
 * Describes one tab's look with every field non-null; Serializable so that SkinConfigBean stays
 * serializable along with its tabInfo list.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class SkinTabBean(
    val name: String,
    val normalTextColor:String,
    val selectedTextColor: String,
    val normalIconUrl:String,
    val selectedIconUrl:String,
    val bold:Int
): Serializable
