/*
 * Response wrapper pairing a status code and message with one GameEquip.
 */
package com.lorrarel.main.bean

data class GameEquipBean(
        val code: Int,
        val `data`: GameEquip,
        val message: String
)
