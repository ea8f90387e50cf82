/*
 * Holds a status code and message around gift pictorial detail data, which may be null.
 */
package com.lorrarel.main.bean

data class GiftPictorialDetailBaseBean(
    val code: Int,
    val data: GiftPictorialDetailBean?,
    val message: String
)
