/*
 * Pairs a gift count with a ranked list of PersonalGiftWall entries.
 */
package com.lorrarel.main.bean

data class PersonalGiftWallData(
    val gift_count: Int,
    val gift_rank: List<PersonalGiftWall>
)
