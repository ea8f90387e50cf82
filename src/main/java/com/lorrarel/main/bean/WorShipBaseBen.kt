/*
 * Adds an optional WorShipBean payload to the fields of BaseResultInfo.
 */
package com.lorrarel.main.bean

data class WorShipBaseBen(
    val data: WorShipBean?
) : BaseResultInfo()
