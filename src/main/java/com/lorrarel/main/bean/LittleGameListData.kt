/*
 * Serializable response wrapper with a code, a message and an optional list of NewGameData.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class LittleGameListData(
    val code: Int,
    val data: List<NewGameData>?,
    val message: String
):Serializable
