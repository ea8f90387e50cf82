/*
 * Extends BaseResultInfo and adds a nullable AnchorHotRank as its data.
 */
package com.lorrarel.main.bean

class AnchorHotRankData(val data: AnchorHotRank?) : BaseResultInfo()
