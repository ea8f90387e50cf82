package com.lorrarel.main.bean

/**
 * @param hot 近期热主
 * @param like 猜你喜欢
 */
data class SearchNewRecommend(val hot: List<AnchorInfo>, val like: List<AnchorInfo>)
