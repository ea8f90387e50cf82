/*
 * Response wrapper holding a status code, message and nullable purchase-result list.
 */
package com.lorrarel.main.bean

data class StoreBuyResultBean(
        val code: Int,
        val data: List<StoreBuyResult>?,
        val message: String
)
