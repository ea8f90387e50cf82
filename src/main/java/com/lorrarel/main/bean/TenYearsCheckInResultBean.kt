/*
 * Wraps a TenYearsCheckInBean as non-null data, so callers can read its fields directly.
 */
package com.lorrarel.main.bean

data class TenYearsCheckInResultBean(
    val data: TenYearsCheckInBean
)
