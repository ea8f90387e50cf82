/*
 * Serializable value of three optional strings, each defaulting to null when omitted.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class NewUserPayDataSuccessBean(
    val url: String? = null,
    val content: String? = null,
    val name: String? = null
): Serializable
