/*
 * Holds a response whose data is a non-null list of SwitchAccountData entries.
 */
package com.lorrarel.main.bean

data class BaseSwitchAccountData(val code: Int, val message: String, val data: List<SwitchAccountData>)
