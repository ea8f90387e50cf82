/*
 * Wraps an optional ArrayList of SignGiftData in a serializable, mutable holder.
 */
package com.lorrarel.main.bean

import java.io.Serializable
import java.util.ArrayList

data class SignOpenBoxInfo(
    var data: ArrayList<SignGiftData>? = null
) : Serializable
