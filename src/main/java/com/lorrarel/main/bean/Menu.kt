/*
 * Menu entry with an id, a title and integer show and status values, made Serializable so MenuData
 * can hold it.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class Menu(
    val id: Int,
    val show: Int,
    val status: Int,
    val title: String
):Serializable
