/*
 * Serializable hot-rank payload; rank may be null, while bottom and url are declared non-null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class AnchorHotRank(
    val rank: List<HotRankData>?,
    val bottom: HotRankData,
    val ishotblack: Int,
    val url: String
) : Serializable
