/*
 * Holds two nullable UserCustomLevel lists, so either may be absent.
 */
package com.lorrarel.main.bean

data class CustomLevelData(
    val topUserLevel: List<UserCustomLevel>?,
    val godUserLevel: List<UserCustomLevel>?
)
