/*
 * Carries a message, a code and a PartyDynamic payload, each of which may be null.
 */
package com.lorrarel.main.bean

data class BasePartyDynamic(
    val message: String?,
    val code: Int?,
    val data: PartyDynamic?
)
