/*
 * Result type that extends BaseResultInfo and carries a nullable list of BarrageBean entries.
 */
package com.lorrarel.main.bean

data class BarrageListBean(val data: List<BarrageBean>?) : BaseResultInfo()
