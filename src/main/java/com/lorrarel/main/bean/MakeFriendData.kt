package com.lorrarel.main.bean

/**
 * Groups three nullable AnchorInfo lists; readers must handle each being null.
 */
data class MakeFriendData(
    val excelRecommend: ArrayList<AnchorInfo>?,
    val hot: ArrayList<AnchorInfo>?,
    val today: ArrayList<AnchorInfo>?
)
