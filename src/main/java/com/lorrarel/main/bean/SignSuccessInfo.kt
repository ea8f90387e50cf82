/*
 * Wraps one optional SignGiftData in a serializable, mutable holder, defaulting to null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class SignSuccessInfo(
    var data: SignGiftData? = null
) : Serializable
