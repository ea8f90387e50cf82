/*
 * One entry with head, name and uid, held in PlayerUser's list.
 */
package com.lorrarel.main.bean

data class PlayerUserData(
     val head: String,
     val name: String,
     val uid: Int
)
