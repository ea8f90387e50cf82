/*
 * Immutable wrapper pairing an integer code and message with GameList entries.
 */
package com.lorrarel.main.bean

data class GameListData(
    val code: Int,
    val data: List<GameList>,
    val message: String
)
