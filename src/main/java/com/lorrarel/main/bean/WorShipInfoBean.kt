/*
 * Holds a uid plus nullable Long timing and flag fields, any of which may be absent.
 */
package com.lorrarel.main.bean

data class WorShipInfoBean(
    val uid: String,
    val start_time: Long?,
    val end_time: Long?,
    val is_bless: Long?,
    val is_worship: Long?,
    val over_second: Long?,
    val start_second: Long?,
    val bg_circle: Long?
)
