/*
 * Holds one medal entry that has only an icon string, and MedalWallAnchorBaseBean and
 * MedalWallBean also use this type in their lists.
 */
package com.lorrarel.main.bean

data class MedalWallIconBean(
    val icon: String
)
