/*
 * Immutable menu entry value in which only name may be null.
 */
package com.lorrarel.main.bean

data class MineFunctionsBeanItem(
    val id: Int,
    val name: String?,
    val drawableId: String
)
