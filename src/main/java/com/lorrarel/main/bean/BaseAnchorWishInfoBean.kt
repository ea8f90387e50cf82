/*
 * Serializable response envelope holding a code, a message and a non-null AnchorWishInfoBean
 * payload.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class BaseAnchorWishInfoBean(
    val code: Int,
    val data: AnchorWishInfoBean,
    val message: String
) : Serializable
