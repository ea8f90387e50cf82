/*
 * Holds one selectable city as a numeric id paired with its name.
 */
package com.lorrarel.main.bean

data class CitySelect(
    val id: Int,
    val name: String
)
