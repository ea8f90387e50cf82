/*
 * Same shape as GameEquipBean, but the payload is a list of GameEquip.
 */
package com.lorrarel.main.bean

data class GameEquipListBean(
        val code: Int,
        val `data`: List<GameEquip>,
        val message: String
)
