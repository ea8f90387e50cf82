/*
 * Bundles three Int settings for a team request into one immutable Serializable value.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class TeamRequestData(
    val createType: Int,
    val duration: Int,
    val pkType: Int
) : Serializable
