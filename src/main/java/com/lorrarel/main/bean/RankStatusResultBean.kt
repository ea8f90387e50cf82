/*
 * Extends BaseResultInfo and carries a non-null RankStatusBean as its data payload.
 */
package com.lorrarel.main.bean

data class RankStatusResultBean(
        val data: RankStatusBean
) : BaseResultInfo() { }
