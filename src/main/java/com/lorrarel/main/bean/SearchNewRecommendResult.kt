/*
 * Response wrapper whose data holds the hot and liked anchor lists; extends BaseResultInfo.
 */
package com.lorrarel.main.bean

data class SearchNewRecommendResult(val data: SearchNewRecommend) : BaseResultInfo()
