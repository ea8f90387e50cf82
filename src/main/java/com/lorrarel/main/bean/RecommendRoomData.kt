/*
 * Result type extending BaseResultInfo that carries a non-null list of AnchorInfo.
 */
package com.lorrarel.main.bean

data class RecommendRoomData(var data:List<AnchorInfo>) : BaseResultInfo()
