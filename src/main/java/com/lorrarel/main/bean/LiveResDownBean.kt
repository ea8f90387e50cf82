/*
 * Wraps a list of LiveResDown entries in a result type that extends BaseResultInfo.
 */
package com.lorrarel.main.bean

data class LiveResDownBean(val data: List<LiveResDown>) : BaseResultInfo()
