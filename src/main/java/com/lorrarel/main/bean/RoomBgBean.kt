/*
 * Immutable wrapper around one long bg_circle value, compared by value.
 */
package com.lorrarel.main.bean

data class RoomBgBean(val bg_circle: Long)
