package com.lorrarel.main.bean

/**
 *  活动关键信息。
 */
data class S2RankTopTreeUserBean(
    val data: List<List<TeamListBean>>?
) : BaseResultInfo()
