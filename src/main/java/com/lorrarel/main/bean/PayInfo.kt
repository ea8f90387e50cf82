/*
 * Holds one optional wx_appid that defaults to null, and is Serializable so it can pass through
 * Java serialization.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class PayInfo(
    val wx_appid: String? = null
) : Serializable
