/*
 * Wraps a nullable PKBlackHouse payload in a BaseResultInfo response.
 */
package com.lorrarel.main.bean

data class PKBlackHouseBean(val data: PKBlackHouse?) : BaseResultInfo()
