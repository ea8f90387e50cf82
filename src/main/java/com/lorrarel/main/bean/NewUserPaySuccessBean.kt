/*
 * Serializable value whose every field has a default, so it can be built with no arguments:
 * isFollow becomes 0, all others null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class NewUserPaySuccessBean(
    val giftData: List<NewUserPayDataSuccessBean>? = null,
    val img: String? = null,
    val url: String? = null,
    val rid: Long? = null,
    val giftName: String? = null,
    val isFollow: Int = 0,
    val gid: String? = null,
    val owner: Long? = null,
    val content: String? = null,
    val pic: String? = null,
    val name: String? = null
) : Serializable
