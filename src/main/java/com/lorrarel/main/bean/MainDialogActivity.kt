package com.lorrarel.main.bean

/**
 * Immutable record of one dialog activity; all three fields are required.
 */
data class MainDialogActivity(
   val type: String,
   val url: String,
   val status: Int
)
