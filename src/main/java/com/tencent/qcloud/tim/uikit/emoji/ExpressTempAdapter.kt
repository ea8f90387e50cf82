/*
 * Binds each Emojis to an item_input_emoji_hot row. Its src is loaded into iv_emoji at the image's
 * own size, and a lock icon is shown when isLock is 1.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.JsonViewUtils
import com.tencent.qcloud.tim.uikit.R

class ExpressTempAdapter : BaseQuickAdapter<Emojis, BaseViewHolder>(R.layout.item_input_emoji_hot) {

    var id = 0
    /**
     * This one flag covers the whole adapter, so the lock icon appears on every row with an image
     * or on none.
     */
    var isLock = 0

    override fun convert(helper: BaseViewHolder?, item: Emojis?) {
        val icon = item?.src
        // Rows without src show no image and no lock icon.
        if (helper == null || item == null) return

        val imgIcon: ImageView? = helper.getView<ImageView>(R.id.iv_emoji)
        if (icon == null) {
            // Clearing the image keeps a recycled holder from still showing the previous row's
            // emoji.
            imgIcon?.setImageDrawable(null)
            JsonViewUtils.setViewVisible(helper.getView(R.id.iv_emoji_lock), false)
            return
        }
        if (imgIcon != null) {
            // 宽高均取原图尺寸
            ImageLoader.loadImageWithSize(
                mContext,
                icon,
                Int.MIN_VALUE,
                Int.MIN_VALUE,
                imgIcon
            )
            // Not reached when iv_emoji is missing, so the lock icon then keeps its earlier
            // visibility.
            JsonViewUtils.setViewVisible(helper.getView(R.id.iv_emoji_lock), isLock == 1)
        }
    }
}
