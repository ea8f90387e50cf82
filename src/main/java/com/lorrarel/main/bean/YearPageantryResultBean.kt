/*
 * Adds a nullable YearPageantryBean to the BaseResultInfo fields, so callers must handle absent
 * data.
 */
package com.lorrarel.main.bean

data class YearPageantryResultBean(
    val data: YearPageantryBean?
) : BaseResultInfo()
