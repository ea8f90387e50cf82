/*
 * Pairs a nullable url with a gameName that must not be null.
 */
package com.lorrarel.main.bean

data class PartyWebInfo(val url: String?,
                        val gameName : String
)
