/*
 * One barrage entry that ties a non-null uid and head image to its barrage text.
 */
package com.lorrarel.main.bean

data class BarrageBean(
    val uid: String,
    val headimage: String,
    val barrage: String
)
