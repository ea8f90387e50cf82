/*
 * Row model for a multi-type adapter list: getItemType returns currentType, which picks a title
 * row or a live or not-live anchor row.
 */
package com.lorrarel.main.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class AttentionListData : MultiItemEntity {
    var titleInfo: HomeTitleInfo? = null
    var anchorInfo: AnchorInfo? = null
    /**
     * Set this to one of the TYPE_ constants; the default 0 means a title row.
     */
    var currentType: Int = 0
    var index: Int = 0

    override fun getItemType(): Int {
        return currentType
    }

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_LIVING = 1
        const val TYPE_NOT_LIVING = 2
    }
}
