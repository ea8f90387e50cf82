/*
 * Describes one entry whose integer id is required; every other property may be null.
 */
package com.lorrarel.main.bean

data class FunctionsBeanItem(
    val id: Int,
    val name: String?,
    val icon: String?,
    val h5_url: String?,
    val is_dot: Int?,
    val position: String?
)
