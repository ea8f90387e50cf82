/*
 * Serializable gift summary; here lastCount is an Int, not a String.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class NamingNewData(
    val gName: String,
    val gPrice: String,
    val gPic: String,
    val lastCount: Int
) : Serializable
