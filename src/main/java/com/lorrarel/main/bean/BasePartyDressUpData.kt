/*
 * Pairs a nullable code and message with a non-null PartyDressUpData payload.
 */
package com.lorrarel.main.bean

data class BasePartyDressUpData(
    val code: Int?,
    val message: String?,
    val data: PartyDressUpData
)
