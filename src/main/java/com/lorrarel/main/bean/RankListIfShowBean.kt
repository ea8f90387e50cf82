/*
 * Extends BaseResultInfo and carries a nullable RankListIfShow as its data payload.
 */
package com.lorrarel.main.bean

data class RankListIfShowBean(
        val data: RankListIfShow?
) : BaseResultInfo() { }
