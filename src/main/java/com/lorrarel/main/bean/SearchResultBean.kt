package com.lorrarel.main.bean

/**
 * 热门搜索结果
 */
data class SearchResultBean(var data: List<String>) : BaseResultInfo()
