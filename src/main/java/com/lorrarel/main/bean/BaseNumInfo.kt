/*
 * A plain class, so it has no data-class equality or copy; data is null when omitted.
 */
package com.lorrarel.main.bean

class BaseNumInfo(
    val code: Int,
    val message: String?,
    val data: NumInfoBean? = null
)
{
}
