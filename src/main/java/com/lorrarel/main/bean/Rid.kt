/*
 * Immutable pair of a room id string and an integer room type.
 */
package com.lorrarel.main.bean

data class Rid(val rid: String,
               val room_type: Int)
