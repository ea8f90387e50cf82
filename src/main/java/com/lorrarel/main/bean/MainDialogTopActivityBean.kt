package com.lorrarel.main.bean

/**
 * Same wrapper shape, but carrying one MainDialogActivity instead of a list.
 */
data class MainDialogTopActivityBean(
   val data: MainDialogActivity,
   val code: Int,
   val message : String
)
