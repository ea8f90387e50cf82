/*
 * Result type extending BaseResultInfo that adds a single non-null MenuData payload.
 */
package com.lorrarel.main.bean

data class InfoMenu(
    val data: MenuData
): BaseResultInfo()
