/*
 * Holds an end time together with free-text remarks; Serializable so it can be passed whole.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class BlackInfo(
    val endTime: Long,
    val remarks: String
) : Serializable
