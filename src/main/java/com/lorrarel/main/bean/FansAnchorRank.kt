/*
 * Wraps the non-null list of AnchorRankData entries that forms the FansAnchorRankData payload.
 */
package com.lorrarel.main.bean

data class FansAnchorRank(
    val list: List<AnchorRankData>
)
