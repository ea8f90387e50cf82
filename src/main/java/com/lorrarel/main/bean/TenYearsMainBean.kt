/*
 * Carries the default tab index, tab background and mask settings, and the tab list.
 */
package com.lorrarel.main.bean

data class TenYearsMainBean(
    val defaultIndex: Int,
    val tabBgColor: String,
    val tabBgUrl: String,
    val tab_mask_url: String,
    val tabs: List<TenYearsMainTabBean>
)
