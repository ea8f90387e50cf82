/*
 * Immutable, Serializable record of one game's text, picture, gift and play-count fields.
 */
package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Only desc, gmId, name and big_loading_pic may be null.
 */
data class NewGameData (
    val desc:String?,
    val gmId: String?,
    val name:String?,
    val big_loading_pic: String?,//图片
    val gift: GameGiftData,
    val buttonStatus:Int,
    val userPlayNum:String,

):Serializable
