/*
 * Immutable record of a title, a description and an icon string.
 */
package com.lorrarel.main.bean

data class JoinFansClub(
    val desc: String,
    val icon: String,
    val title: String
)
