/*
 * The val fixes the reference, but the ArrayList contents stay mutable.
 */
package com.lorrarel.main.bean

data class GuardBuyInfoDataBean(
    val data: ArrayList<GuardList>?
) : BaseResultInfo()
