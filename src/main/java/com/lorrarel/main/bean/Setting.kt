/*
 * Serializable setting entry; only status can be changed after construction.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class Setting(
    val num: Int,
    var status: String,
    val title: String,
    val type: String,
    val url: String
) : Serializable
