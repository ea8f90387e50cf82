/*
 * Pairs a NewUserGiftResultDataBean list that defaults to null with a nullable content, which
 * callers must always pass.
 */
package com.lorrarel.main.bean

data class NewUserPayResult(
    val data: List<NewUserGiftResultDataBean>? = null,
    val content: String?
)
