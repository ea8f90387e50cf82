/*
 * Immutable record pairing a gift id and gift name with an integer is_light value.
 */
package com.lorrarel.main.bean

data class PersonalGiftWall(
        val gid: Int,
        val giftname: String,
        val is_light: Int)
