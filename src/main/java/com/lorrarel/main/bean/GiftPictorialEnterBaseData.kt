/*
 * Wraps a status code and message around optional entry data, which may be null.
 */
package com.lorrarel.main.bean

data class GiftPictorialEnterBaseData(
    val code: Int,
    val `data`: GiftPictorialEnterData?,
    val message: String
)
