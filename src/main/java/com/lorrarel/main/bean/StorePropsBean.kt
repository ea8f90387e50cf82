/*
 * Response wrapper holding a status code, message and a list declared non-null.
 */
package com.lorrarel.main.bean

data class StorePropsBean(
        val code: Int,
        val data: MutableList<StoreProps>,
        val message: String
)
