/*
 * Wraps one search-page list row: an item type plus an optional anchor, activity or topic payload.
 */
package com.lorrarel.main.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 搜索页面数据处理bean
 */
data class SearchContentAdapterBean(val type : Int, val anchorInfo: AnchorInfo? = null, val activityInfo: SearchContentActivity? = null, val topicInfo: Topic? = null) : MultiItemEntity {

    /**
     * The adapter picks each row's layout from type.
     */
    override fun getItemType(): Int = type

}
