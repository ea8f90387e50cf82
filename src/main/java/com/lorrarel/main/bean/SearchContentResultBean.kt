package com.lorrarel.main.bean

/**
 * 搜索关键字-搜索主播
 */
data class SearchContentResultBean (val data: SearchContentBean?) : BaseResultInfo()
