/*
 * Binds Emojis search results into grid cells, loading each item's gif with 4dp rounded corners
 * and no placeholder.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.JsonViewUtils
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.utils.ScreenUtils

class InputLayoutSearchEmojiAdapter :
    BaseQuickAdapter<Emojis, BaseViewHolder>(R.layout.item_search_layout_input_grid) {

    override fun convert(holder: BaseViewHolder?, item: Emojis?) {
        ImageLoader.loadRoundedCornersNoPlaceholder(
            mContext,
            item?.gif,
            ScreenUtils.dp2px(mContext, 4f),
            holder?.getView<ImageView>(R.id.iv_emoji_search_item)
        )
        // The first item carries the hint text
        if (holder?.layoutPosition == 0) {
            // The hint is only ever made visible, never hidden. Keeping this holder out of reuse
            // stops the visible hint from appearing at other positions.
            holder.setIsRecyclable(false)
            JsonViewUtils.setViewVisible(holder.getView(R.id.tv_hint), true)
        }
    }
}
