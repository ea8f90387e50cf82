/*
 * Pairs a count with a nullable list of icons, and the count is stored separately, so it can
 * differ from the list size.
 */
package com.lorrarel.main.bean

data class MedalWallBean(
    val count: Int,
    val list: List<MedalWallIconBean>?
)
