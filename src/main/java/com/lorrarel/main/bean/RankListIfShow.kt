/*
 * Serializable value pairing a nullable show flag with an integer hotrank.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class RankListIfShow (
    val show: Boolean?,
    val hotrank: Int
) : Serializable { }
