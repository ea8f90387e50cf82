/*
 * Holds nullable anchorHead and anchorName strings plus a non-null list of
 * LoveRevelationFlowersCarUser.
 */
package com.lorrarel.main.bean

data class LoveRevelationFlowersCar(
    val anchorHead: String?,
    val anchorName: String?,
    val knight: List<LoveRevelationFlowersCarUser>,
)
