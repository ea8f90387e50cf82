/*
 * Holds one optional header tip string, which is null when not supplied.
 */
package com.lorrarel.main.bean

data class PhoneData(val header_tip: String? = null)
