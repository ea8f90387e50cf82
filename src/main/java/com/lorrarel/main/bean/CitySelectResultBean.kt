/*
 * Result payload carrying city choices alongside the shared base result fields.
 */
package com.lorrarel.main.bean

data class CitySelectResultBean(
    val data: List<CitySelect>
) : BaseResultInfo()
