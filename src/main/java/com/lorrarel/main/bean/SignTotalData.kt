/*
 * Holds three nullable Int fields, each defaulting to zero rather than null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class SignTotalData(
    var status: Int? = 0,
    var receiveStatus: Int? = 0,
    var level: Int? = 0
) : Serializable
