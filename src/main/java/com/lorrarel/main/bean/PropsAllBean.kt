/*
 * Response envelope holding a status code, a message and the grouped prop lists.
 */
package com.lorrarel.main.bean

data class PropsAllBean(
    val code: Int,
    val data: PropsListBean,
    val message: String
)
