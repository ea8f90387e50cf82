/*
 * Binds a list of image URL strings to the horizontal photo strip; each row inflates the item
 * layout and loads its string into the row's ImageView through ImageLoader's auto-cache loader.
 */
package com.lorrarel.main.view

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ImageLoader

class HomeHighlightsHeadAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_head_home_affection_highlights) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.run {
            ImageLoader.loadImageAutoCache(this@HomeHighlightsHeadAdapter.mContext, item, helper.getView<ImageView>(R.id.iv_home_highlight_head))
        }
    }
}
