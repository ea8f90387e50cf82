/*
 * Immutable record for one game entry, holding string fields and its nested GameMode list.
 */
package com.lorrarel.main.bean

data class GameList(
    val big_loading_pic: String,
    val desc: String,
    val game_id: String,
    val game_mode_list: List<GameMode>,
    val name: String,
    val thumbnail128: String,
    val thumbnail192: String,
    val thumbnail332: String,
    val thumbnail80: String
)
