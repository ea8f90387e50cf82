/*
 * Wraps a single nullable string property named and, used by GameHeadLineData.gameId.
 */
package com.lorrarel.main.bean

data class GameId(
    val and: String?
)
