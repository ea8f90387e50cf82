/*
 * Result carrying a list of ids, where the list and each entry may be null.
 */
package com.lorrarel.main.bean

data class GiftDanmuIdBean(
    val data: List<Int?>?
) : BaseResultInfo()
