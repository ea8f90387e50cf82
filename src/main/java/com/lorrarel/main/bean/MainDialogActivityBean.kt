package com.lorrarel.main.bean

/**
 * Response wrapper pairing a code and message with MainDialogActivity entries.
 */
data class MainDialogActivityBean(
   val data: List<MainDialogActivity>,
   val code: Int,
   val message : String
)
