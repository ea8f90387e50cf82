/*
 * Holds userHead and userName strings; either may be null, so callers must check.
 */
package com.lorrarel.main.bean

data class LoveRevelationFlowersCarUser (
    val userHead: String?,
    val userName: String?
)
