/*
 * Adds a nullable TenYearsMainBean to BaseResultInfo, so callers must null-check data before use.
 */
package com.lorrarel.main.bean

data class TenYearsMainResultBean(
    val data: TenYearsMainBean?
) : BaseResultInfo()
