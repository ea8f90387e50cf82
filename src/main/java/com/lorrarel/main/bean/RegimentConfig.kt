/*
 * Carries a Long time plus start and end dates kept as plain strings.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class RegimentConfig(
        val time: Long,
        val start_date: String,
        val end_date: String
) : Serializable
