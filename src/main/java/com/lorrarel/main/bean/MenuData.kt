/*
 * Serializable user record with profile fields and a menu list, which can be serialized because
 * Menu is also Serializable.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class MenuData(
    val headimage: String,
    val menu: List<Menu>,
    val nickname: String,
    val rid: Int,
    val uid: Int
):Serializable
