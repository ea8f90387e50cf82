/*
 * Anchor and user images and nicknames; only the user nickname is non-null.
 */
package com.lorrarel.main.bean

data class MidAutumnReunion(
    val anchorImg: String?,
    val anchorNcikName: String?,
    val userImg: String?,
    val userNcikName: String,
)
